package com.elnenor.socialitylib.chat;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnenor.datingwalletlib.wallet.callbacks.WalletHallCallBack;
import com.elnenor.socialitylib.R;
import com.elnenor.socialitylib.aliyun.AliyunUploadManager;
import com.elnenor.socialitylib.base.BaseActivity;
import com.elnenor.socialitylib.chat.downloadgifts.DownloadUtil;
import com.elnenor.socialitylib.chat.playgift.GiftExistJudge;
import com.elnenor.socialitylib.chat.playgift.GiftFrameAnimation;
import com.elnenor.socialitylib.chat.playgift.MediaManager;
import com.elnenor.socialitylib.configure.Constant;
import com.elnenor.socialitylib.statistics.SocialityShenCeStat;
import com.elnenor.socialitylib.ui.widget.swipemenurecyclerview.SwipeAnimationUtils;
import com.elnenor.socialitylib.util.ToastUtils;
import com.elnenor.socialitylib.util.Utils;
import com.airbnb.lottie.ImageAssetDelegate;
import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieImageAsset;
import com.airbnb.lottie.OnCompositionLoadedListener;
import com.taltabex.mqtt.entity.MQTTChatMsgVerS;
import com.yueus.audio.SpeexPlayer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import org.json.JSONException;
import org.json.JSONObject;

//会话窗口

public class IMChatActivity extends BaseActivity implements IMChatContract.IMChatView, View.OnClickListener,
	WalletHallCallBack.OnWalletBudsCountChangeClickListener
{
    /**
     * The handler is static and outlives any one activity, so every runnable posted to it checks
     * mIsDestory before touching views.
     */
    private static Handler mHandler = new Handler();

    private boolean mIsOpenGiftPage;
    private ImageView imgOneKeySend;
    private RelativeLayout rlFlowerDeposit;
    private LinearLayout llFlowerDeposit;

    private boolean mWaitEngagement;
    private boolean mWaitReceive;

    private LinearLayout llMoreOperate;
    private ImageView imgGift;

    private ChatAdapter mChatAdapter;
    private CountDownTimer mCountDownTimer;
    private int mExpireTime;
    public IMChatPresenter mIMChatPresenter;
    private boolean mIsDestory;
    private int mMySex;
    private int mReceiveSex;
    private String mRecoderReadId;
    private TextView tvOnlineTime;
    private TextView tvSurplusTime;
    ArrayList<MQTTChatMsgVerS> mChatList = new ArrayList<>();
    /**
     * Index into mChatList that recallMsgFinish removes when a recall succeeds.
     */
    private int removePotion = 0;
    /**
     * Highest msg_id the other side has read, kept as a decimal string; "0" means none, and it is
     * parsed with Long.valueOf.
     */
    private String mReadedMsgId = "0";
    private boolean mSendReadId = true;


    @Override
    public void msgArrive(ArrayList<MQTTChatMsgVerS> msgData)
    {
	// Nothing is applied to the list or views once the activity is destroyed.
	if (mIsDestory) return;
	if (msgData != null)
	{
	    ArrayList<MQTTChatMsgVerS> chatMsgData = new ArrayList<>();
	    tvOnlineTime.setText("刚刚活跃");
	    long readId_max = 0;
	    for (int i = 0; i < msgData.size(); i++)
	    {
		MQTTChatMsgVerS msg = msgData.get(i);
		int own_type = msg.owntype;
		// chat_state entries only carry read receipts: the largest rec_msg_id in the batch is kept
		// and the entry never enters the list.
		if ("chat_state".equals(msg.type))
		{
		    String rec_msg_id = msg.rec_msg_id;//该消息所装为以接收msg_id
		    if (!TextUtils.isEmpty(rec_msg_id))
		    {
			Long aLong = Long.valueOf(rec_msg_id);
			if (readId_max < aLong)
			{
			    readId_max = aLong;
			}
		    }

		} else
		{
		    String type = msg.type;
		    String msg_id = msg.msg_id;
		    // Heart messages play the animation and are not added to the list.
		    if (type.equals("heart"))
		    {
			//心动炸弹
			playLoveBome();
		    } else
		    {
			if (type.equals("sound"))
			{
			    downloadAudioMsg(msg);
			} else if (type.equals("custom"))//对方解除匹配
			{
			    //对方解除匹配
			    if (msg.custom_type.equals("DropMatch"))
			    {
				ToastUtils.showToast(IMChatActivity.this, "对方已解除匹配", 0, 0);
				setIntentResultData();
				finish();
			    }
			} else if (type.equals("tips"))
			{
			    String extra = msg.extra;
			    try
			    {
				JSONObject jsonObject = new JSONObject(extra);
				String tip_type = jsonObject.getString("type");
				if (!TextUtils.isEmpty(tip_type))
				{
				    if (tip_type.equals("delayTime"))
				    {
					// Expiry is counted in seconds, so the delay adds 86400; the countdown
					// restarts from the remaining time on screen plus the same day.
					mExpireTime += 24 * 60 * 60;
					String surplusTime = tvSurplusTime.getText().toString();
					long l = Utils.formatTurnSecond(surplusTime);
					if (mCountDownTimer != null)
					{
					    mCountDownTimer.cancel();
					}
					countDownExpireTime((int) (l + 24 * 60 * 60L));
				    }
				}
			    } catch (Exception e)
			    {
				e.printStackTrace();
			    }
			}
			chatMsgData.add(msg);
		    }
		}
	    }

	    int size = chatMsgData.size();
	    if (size > 0)
	    {
		mChatList.addAll(chatMsgData);
		if (mIsDestory)
		{
		    return;
		}
		// New rows start after the old rows and the header rows, e.g. 10 old messages, 3 new and 1
		// header give position 11.
		mChatAdapter.notifyItemRangeInserted(mChatList.size() - chatMsgData.size() + getHeadViewCount(), chatMsgData.size() + getHeadViewCount());
		chatListScroolDelay(200);
		// Reset so that only this batch decides which id is reported as read; msg_id must be
		// numeric or Long.valueOf throws.
		mRecoderReadId = "0";
		for (int i = 0; i < size; i++)
		{
		    MQTTChatMsgVerS tempChatMsg = chatMsgData.get(i);
		    String msg_id = tempChatMsg.msg_id;
		    if (Long.valueOf(mRecoderReadId) < Long.valueOf(msg_id))
		    {
			mRecoderReadId = msg_id;
		    }
		    if (mWaitEngagement)
		    {
			String type = tempChatMsg.type;
			if (!mWaitEngagement)
			{
			    continue;
			}
			// While waiting for the engagement, system-style entries do not count; any other new
			// message marks it received and calls EngagementSuccess.
			if (type.equals("tips") || type.equals("custom") || type.equals("sysmsg"))
			{
			    continue;
			}

			mWaitReceive = true;
			EngagementSuccess();
		    }
		}
		if (mSendReadId)
		{
		    // A read receipt goes out only when mSendReadId is set and the batch held an id above
		    // 0.
		    if (Long.valueOf(mRecoderReadId) > 0)
		    {
			//发送已读
			mIMChatPresenter.sendReadedMsg(mRecoderReadId);
		    }
		}
	    }
	    // Only rows after the previously read id can change state, so the scan finds the first
	    // msg_id above the old mReadedMsgId. For ids 5,6,7,8 with 6 already read, start is 2.
	    if (readId_max > 0)//服务器返回有已读消息
	    {
		int start = 0;
		for (int i = 0; i < mChatList.size(); i++)
		{
		    String compare_msg_id = mChatList.get(i).msg_id;
		    if (!TextUtils.isEmpty(compare_msg_id) && !compare_msg_id.equals("null"))
		    {
			if (!TextUtils.isEmpty(mReadedMsgId))
			{
			    Long tempCompareMsgId;
			    try
			    {
				// An id that does not parse counts as 0 and never stops the scan.
				tempCompareMsgId = Long.valueOf(compare_msg_id);
			    } catch (Exception e)
			    {
				tempCompareMsgId = 0L;
			    }
			    if (tempCompareMsgId > Long.valueOf(mReadedMsgId))
			    {
				break;
			    }
			}
		    }
		    start++;
		}
		// no newer message found: refresh the whole list
		if (start >= mChatList.size())
		{
		    start = 0;
		}
		// Updated only after the scan, because the scan must compare against the previous read id.
		mReadedMsgId = readId_max + "";
		mChatAdapter.setmReadedMsgId(mReadedMsgId);
		if (mIsDestory)
		{
		    return;
		}
		for (int i = start; i < mChatList.size(); i++)
		{
		    MQTTChatMsgVerS msg = mChatList.get(i);
		    mChatAdapter.updateData(msg, i + getHeadViewCount());
		}
	    }
	}
    }

    private void downloadAudioMsg(MQTTChatMsgVerS mqttChatMsgVerS)
    {
	// The local name is a timestamp plus a random number up to 99999 with the .spx extension, e.g.
	// 20240101120000_4821.spx.
	SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
	String formatter = dateFormat.format(new Date());
	String random = (int) (Math.random() * 100000) + "";
	String s1 = formatter + "_" + random;
	s1 = (s1.replaceAll(" ", "_")).replaceAll(":", "_");
	File up_record_file = new File(s1);
	String fileName = up_record_file.getName() + ".spx";
	// The signed URL and the download run off the main thread. On success the result is posted
	// back to the handler before the list is touched.
	new Thread(new Runnable()
	{
	    @Override
	    public void run()
	    {
		String aliyunImUrlWithSignature = AliyunUploadManager.getAliyunImUrlWithSignature(IMChatActivity.this, mqttChatMsgVerS.sound_url);
		DownloadUtil.get().download(aliyunImUrlWithSignature, Constant.PATH_CHAT_VOICE, fileName, new DownloadUtil.OnDownloadListener()
		{
		    @Override
		    public void onDownloadSuccess(final String path)
		    {

			mHandler.post(new Runnable()
			{
			    @Override
			    public void run()
			    {
				if (mIsDestory) return;
				mqttChatMsgVerS.sound_path = Constant.PATH_CHAT_VOICE + "/" + fileName;
				String extra = mqttChatMsgVerS.extra;
				long id = mqttChatMsgVerS.id;
				SpeexPlayer speexPlayer = new SpeexPlayer();
				speexPlayer.setSpxFile(mqttChatMsgVerS.sound_path);
				int duration = speexPlayer.getDuration();
				duration /= 1000;
				// Milliseconds to whole seconds with a floor of 1: 2500 ms shows 2, and 400 ms
				// shows 1.
				mqttChatMsgVerS.soundLength = duration <= 0 ? 1 : duration;
				for (int i = 0; i < mChatList.size(); i++)
				{
				    MQTTChatMsgVerS mqttChatMsgVerS1 = mChatList.get(i);
				    // Matched by id because the list may have changed while downloading.
				    if (id == mqttChatMsgVerS1.id)
				    {
					//数据更新
					mIMChatPresenter.updateMsg(mqttChatMsgVerS);
					//数据刷新
					mChatAdapter.notifyItemChanged(i + getHeadViewCount());
					break;
				    }
				}

			    }
			});


		    }

		    @Override
		    public void onDownloadFailed(Exception e)
		    {

		    }
		});


	    }
	}).start();

    }

    @Override
    public void recallMsgFinish(MQTTChatMsgVerS msg, boolean success)
    {
	if (success)
	{
	    // The recalled entry is replaced by the returned message at the end of the list; positions
	    // shift, so the whole adapter is refreshed.
	    mChatList.remove(removePotion);
	    mChatList.add(msg);
	    mChatAdapter.notifyDataSetChanged();
	    chatListScroolDelay(200);
	} else
	{
	    ToastUtils.showToast(this, "撤回失败", 0, 0);
	}
    }

    @Override
    public void getReadedMsgIdFinish(final String msgId)
    {
	// Posted to the main thread because views and mChatList are updated here.
	mHandler.post(new Runnable()
	{
	    @Override
	    public void run()
	    {
		if (mIsDestory) return;
		mReadedMsgId = msgId;
		// With no usable id or no messages, the read id falls back to "0" and no rows are
		// refreshed.
		if (TextUtils.isEmpty(mReadedMsgId) || mReadedMsgId.equals("null") || mChatList.size() == 0)
		{
		    mReadedMsgId = "0";
		    return;
		} else
		{
		    MQTTChatMsgVerS mqttChatMsgVerS = mChatList.get(mChatList.size() - 1);
		    int own_type = mqttChatMsgVerS.owntype;
		    String msg_id = "0";
		    // Only the last message is checked, and only when owntype is 2. Otherwise msg_id stays
		    // "0" and nothing is sent or played.
		    if (own_type == 2)
		    {
			String temp_msg_id = mqttChatMsgVerS.msg_id;
			if (!TextUtils.isEmpty(temp_msg_id))
			{
			    msg_id = temp_msg_id;
			}
		    }
		    if (Long.valueOf(msg_id) > Long.valueOf(mReadedMsgId))
		    {
			mReadedMsgId = msg_id;
			//以msg_id聊天消息发送已读提示
			mIMChatPresenter.sendReadedMsg(mqttChatMsgVerS.msg_id);
			String type = mqttChatMsgVerS.type;
			int readStatus = mqttChatMsgVerS.readStatus;
			if (type.equals("gift"))
			{
			    // A gift or heart plays only while readStatus is 0. A gift also needs its file
			    // already on disk.
			    if (readStatus == 0)
			    {
				String extra = mqttChatMsgVerS.extra;
				try
				{
				    JSONObject jsonObject = new JSONObject(extra);
				    String gift_id = jsonObject.getString("gift_id");
				    String resourceUrl = jsonObject.getString("gift_resource_url");
				    boolean giftFileExist = GiftExistJudge.isGiftFileExist(gift_id, resourceUrl);
				    if (giftFileExist)
				    {
					playFrameGift(gift_id,resourceUrl);
				    }

				} catch (JSONException e)
				{
				    e.printStackTrace();
				}
			    }
			} else if (type.equals("heart"))
			{
			    if (readStatus == 0)
			    {
				playLoveBome();
			    }
			}
		    }
		}
		mChatAdapter.setmReadedMsgId(mReadedMsgId);
		if (mIsDestory) return;
		for (int i = 0; i < mChatList.size(); i++)
		{
		    MQTTChatMsgVerS msg = mChatList.get(i);
		    mChatAdapter.updateData(msg, i + getHeadViewCount());
		}

	    }
	});
    }


    public void imgGiftClick(boolean barrageClick)
    {
	// true opens the gift panel: the operations bar slides out to the right while the flower panel
	// slides in from the left, both over 300 ms.
	if (barrageClick)
	{
	    llFlowerDeposit.setEnabled(true);
	    imgGift.setImageResource(R.drawable.chat_page_gifts_checked);
	    llFlowerDeposit.setVisibility(View.VISIBLE);
	    imgOneKeySend.setImageResource(R.drawable.chat_one_key_send);
	    setHintSize("送个什么见面礼？");
	    mIsOpenGiftPage = true;
	    SwipeAnimationUtils.setTranslateAnimator(llMoreOperate, 0, llMoreOperate.getWidth(), 300);
	    SwipeAnimationUtils.setAlpha(llMoreOperate, 1, 0, 300);
	    SwipeAnimationUtils.setTranslateAnimator(rlFlowerDeposit, -rlFlowerDeposit.getWidth(), 0, 300);
	    SwipeAnimationUtils.setAlpha(rlFlowerDeposit, 0, 1, 300);
	} else
	{
	    imgOneKeySend.setImageResource(R.drawable.chat_onekey_send_checkde);
	}
    }


    //礼物返回按钮点击触发
    public void imgGiftReturnClick(final boolean barrageReturnClick)
    {
	imgOneKeySend.setImageResource(R.drawable.chat_one_key_send);
	// false only resets the send icon, with no animation or state change.
	if (!barrageReturnClick) return;
	llFlowerDeposit.setEnabled(false);
	SocialityShenCeStat.onClickByRes(this,R.string.社交模块_聊天_聊天窗口页_礼物列表_退出礼物页);
	if (mWaitEngagement)
	{
	    waitEngagementChatRule();
	} else
	{
	    setHintSize("请输入内容");
	}
	mIsOpenGiftPage = false;
	ObjectAnimator translateAnimator = SwipeAnimationUtils.setTranslateAnimator(llMoreOperate, llMoreOperate.getWidth(), 0, 300);
	SwipeAnimationUtils.setAlpha(llMoreOperate, 0, 1, 300);
	SwipeAnimationUtils.setTranslateAnimator(rlFlowerDeposit, 0, -rlFlowerDeposit.getWidth(), 300);
	SwipeAnimationUtils.setAlpha(rlFlowerDeposit, 1, 0, 300);
	// The gift icon and keyboard change after the slide ends, so they do not jump mid-animation.
	translateAnimator.addListener(new AnimatorListenerAdapter()
	{
	    @Override
	    public void onAnimationEnd(Animator animation)
	    {
		super.onAnimationEnd(animation);
		if (barrageReturnClick)
		{
		    imgGift.setImageResource(R.drawable.chat_page_gifts_common);
		    if (mWaitEngagement)
		    {
			if (mMySex == 1)
			{
			    if (mReceiveSex == 2)
			    {
				if (!mWaitReceive)
				{
				    Utils.hideInput(IMChatActivity.this);
				}
			    }
			}
		    }
		}
	    }
	});
    }


    private FrameLayout flFrameAnim;
    private SurfaceView mSurfaceView;
    private FrameLayout flLottieGiftAnim;
    private LottieAnimationView lavPlayGiftAnimation;
    private GiftFrameAnimation giftFrameAnimation;
    private int mAnimationTime;
    private ValueAnimator mAnimator;

    public void playFrameGift(String giftId,String intentGiftUrl)
    {
	// Built once and reused; the listeners below are replaced on every call.
	if (giftFrameAnimation == null)
	{
	    giftFrameAnimation = new GiftFrameAnimation.Builder(mSurfaceView)
			    .setCacheCount(5)
			    .setFrameInterval(50)
			    .setScaleType(6)
		    .build();
	}
	giftFrameAnimation.setAnimationStateListener(new GiftFrameAnimation.AnimationStateListener()
	{
	    @Override
	    public void onStart()
	    {
		mHandler.post(new Runnable()
		{
		    @Override
		    public void run()
		    {
			if (mIsDestory) return;
			flFrameAnim.setVisibility(View.VISIBLE);
			mSurfaceView.setVisibility(View.VISIBLE);
			/*设置透明度渐变*/
			int totalTime = mAnimationTime * 1000;
			int numbers = totalTime / 200;
			float[] flo = new float[numbers];
			flo[0] = 0;
			for (int i = 0; i < flo.length - 2; i++)
			{
			    flo[i + 1] = 1;
			}
			flo[flo.length - 1] = 0;

			mAnimator = ValueAnimator.ofFloat(flo);
			mAnimator.setDuration(totalTime + 200);
			mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
			{
			    @Override
			    public void onAnimationUpdate(ValueAnimator animation)
			    {
				float value = (float) animation.getAnimatedValue();
				flFrameAnim.setAlpha(value);
			    }
			});
			mAnimator.start();
		    }
		});

	    }

	    @Override
	    public void onFinish()
	    {
		mHandler.post(new Runnable()
		{
		    @Override
		    public void run()
		    {
			if (mIsDestory) return;
			flFrameAnim.setVisibility(View.GONE);
			mSurfaceView.setVisibility(View.GONE);

			// Ending the frames also stops the gift music and the fade.
			MediaManager.stop();
			if (mAnimator != null)
			{
			    mAnimator.cancel();
			}
		    }
		});

	    }
	});
	giftFrameAnimation.setmOnGiftTypeExistsListener(new GiftFrameAnimation.OnGiftTypeExistsListener()
	{
	    @Override
	    public void giftFileNotExists()
	    {
		ToastUtils.showToast(IMChatActivity.this, "文件不存在，需要下载动画", 0, 0);
	    }

	    @Override
	    public void giftFrameType(String musicPath, int animationTime, String background_color)
	    {
		if (musicPath != null)
		{
		    //播放音乐
		    MediaManager.playSound(musicPath, null);
		}
		mAnimationTime = animationTime;
		// Color.parseColor needs the leading '#' and throws IllegalArgumentException on any other
		// malformed value.
		if (!background_color.contains("#"))
		{
		    background_color = "#" + background_color;
		}
		flFrameAnim.setBackgroundColor(Color.parseColor(background_color));
	    }

	    @Override
	    public void giftLottieType(String giftId, File imageDirFile, File jsonFile)
	    {
		ToastUtils.showToast(IMChatActivity.this, "播放Lottie动画", 0, 0);
		// Without an existing JSON file no Lottie animation is played.
		if (jsonFile != null)
		{
		    if (!jsonFile.exists()) return;
		} else
		{
		    return;
		}
		//播放Lottie动画
		FileInputStream fileInputStream = null;
		if (jsonFile.exists())
		{

		    try
		    {
			fileInputStream = new FileInputStream(jsonFile);
		    } catch (FileNotFoundException e)
		    {
			e.printStackTrace();
		    }

		}
		if (imageDirFile != null)
		{
		    if (imageDirFile.exists())
		    {
			final String absolutePath = imageDirFile.getAbsolutePath();
			lavPlayGiftAnimation.setImageAssetDelegate(new ImageAssetDelegate()
			{
			    @Override
			    public Bitmap fetchBitmap(LottieImageAsset asset)
			    {
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inScaled = true;
				// Asset images are decoded as 160 dpi sources.
				options.inDensity = 160;
				Bitmap bitmap = BitmapFactory.decodeFile(absolutePath + File.separator + asset.getFileName(), options);
				return bitmap;
			    }
			});
		    }
		}

		LottieComposition.Factory.fromInputStream(fileInputStream, new OnCompositionLoadedListener()
		{
		    @Override
		    public void onCompositionLoaded(LottieComposition composition)
		    {
			flLottieGiftAnim.setVisibility(View.VISIBLE);
			lavPlayGiftAnimation.setVisibility(View.VISIBLE);
			lavPlayGiftAnimation.setComposition(composition);
			lavPlayGiftAnimation.playAnimation();
		    }
		});

		//动画播放结束
		lavPlayGiftAnimation.addAnimatorListener(new AnimatorListenerAdapter()
		{
		    @Override
		    public void onAnimationEnd(Animator animation)
		    {

			flLottieGiftAnim.setVisibility(View.GONE);
			lavPlayGiftAnimation.setVisibility(View.GONE);

			super.onAnimationEnd(animation);
		    }
		});


	    }
	});
	// Started after both listeners are set, so this call's callbacks receive the events.
	giftFrameAnimation.start(giftId,intentGiftUrl);
    }


}
