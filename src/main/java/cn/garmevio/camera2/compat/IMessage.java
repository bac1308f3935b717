package cn.garmevio.camera2.compat;

/**
 * Values must stay distinct; MSG_FLASH_MODE (6) is declared before MSG_AUTO_FOCUS (5).
 */
interface IMessage
{
	/**
	 * 相机开启前的初始化
	 */
	int MSG_INIT = 0;

	/**
	 * 设置surface大小等信息
	 */
	int MSG_SIZE = 1;

	/**
	 * 设置surface
	 */
	int MSG_SURFACE = 2;

	/**
	 * 打开相机
	 */
	int MSG_OPEN = 3;

	/**
	 * 切换前后置相机
	 */
	int MSG_SWITCH = 4;

	/**
	 * 切换闪光灯类型
	 */
	int MSG_FLASH_MODE = 6;

	/**
	 * 切换是否允许AF
	 */
	int MSG_AUTO_FOCUS = 5;

	/**
	 * 设置缩放
	 */
	int MSG_ZOOM = 7;

	/**
	 * 拍摄图片
	 */
	int MSG_TAKE_PICTURE = 8;

	/**
	 * 切换快门声
	 */
	int MSG_SHUTTER_SOUND = 9;

	/**
	 * 对焦和测光
	 */
	int MSG_FOCUS = 10;

	/**
	 * 设置预览需要旋转的角度
	 */
	int MSG_PREVIEW_DEGREE = 11;

	/**
	 * 将旋转的角度存入缓存
	 */
	int MSG_SAVE_PATCH = 12;

	/**
	 * 开始摄像
	 */
	int MSG_START_RECORD = 13;

	/**
	 * 停止摄像
	 */
	int MSG_STOP_RECORD = 14;

	/**
	 * 释放相机
	 */
	int MSG_RELEASE_CAMERA = 15;
}
