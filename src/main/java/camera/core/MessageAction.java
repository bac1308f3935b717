/*
 * A deferred call that EventHandler runs against its current controller.
 */
package camera.core;

/**
 * 消息事件 处理类action
 */
public abstract class MessageAction
{
    abstract void apply(CameraController cc);
}
