/*
 * A comment entry sheet with only an input box, shown over a dimmed background. The factories pack
 * the article id, list position, optional reply target and ad flag into the arguments. initView
 * reads them back and creates the presenter, and initData wires the send button to it and raises
 * the keyboard. The presenter reports success through onCommentSent, which broadcasts the new
 * comment and then closes through the same single close path that a tap on the dim area uses.
 */
package com.velrivex.ctrls.comment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.velrivex.common.base.BaseFragment;
import com.velrivex.common.bean.ArticleCmtInfo;
import com.velrivex.common.event.EventMessage;
import com.velrivex.ctrls.BottomInputView;
import com.velrivex.ctrls.comment.mvp.CommentSendPresenter;
import com.velrivex.ctrls.comment.mvp.CommentSendView;
import com.velrivex.framework.EventId;
import com.velrivex.utils.ToastUtils;
import com.velrivex.utils.Utils;
import com.velrivex.utils.fragmentanim.BottomEnterAnimator;
import com.velrivex.utils.fragmentanim.FragmentAnimator;

import org.greenrobot.eventbus.EventBus;

/**
 * 只有输入框的评论页：从底部升起，发出评论后通知列表（REFRESH_AFTER_ADD_OPUS_CMT，带评论和作品在列表里的位置）
 * 并关闭；点上面的空白处也关闭。
 */
public class CmtInputFragment extends BaseFragment implements CommentSendView {

	/**
	 * Id sent with every comment; the presenter also receives position, replyTarget and isAd
	 * unchanged.
	 */
	private String artId;
	private int position;
	/**
	 * Comment being replied to, or null for a top-level comment; its nickname is shown in the
	 * input box.
	 */
	private ArticleCmtInfo replyTarget;
	private boolean isAd;
	private BottomInputView bottomInput;
	private CommentSendPresenter presenter;
	private CloseListener closeListener;
	/**
	 * Set by the first close so later calls do nothing; for example, a background tap after a
	 * successful send does not pop the fragment twice.
	 */
	private boolean closed = false;

	public static CmtInputFragment newInstance(String artId, int position) {
		return newInstance(artId, position, null, false);
	}

	public static CmtInputFragment newInstance(String artId, int position, ArticleCmtInfo replyTarget) {
		return newInstance(artId, position, replyTarget, false);
	}

	public static CmtInputFragment newInstance(String artId, int position, ArticleCmtInfo replyTarget, boolean isAd) {
		CmtInputFragment fragment = new CmtInputFragment();
		Bundle args = new Bundle();
		args.putString("art_id", artId);
		args.putInt("position", position);
		args.putBoolean("is_ad", isAd);
		// A null reply target is stored as null; initView's instanceof check then leaves
		// replyTarget unset.
		args.putSerializable("cmt_reply", replyTarget);
		fragment.setArguments(args);
		return fragment;
	}

	/** 没有作品详情时（只有作品id和位置） */
	public static CmtInputFragment newInstanceWithoutInfo(String artId, int position) {
		return newInstance(artId, position, null, false);
	}

	public void setOnCloseListener(CloseListener listener) {
		closeListener = listener;
	}

	@Override
	protected FragmentAnimator getFragmentAnimator() {
		return new BottomEnterAnimator();
	}

	@Override
	protected Object getLayout() {
		FrameLayout root = new FrameLayout(attachedContext);
		// Semi-transparent black that dims the page behind the sheet; taps on this root close the
		// sheet.
		root.setBackgroundColor(0x66000000);
		bottomInput = new BottomInputView(attachedContext);
		bottomInput.setBackgroundColor(Color.WHITE);
		root.addView(bottomInput, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
		root.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				close();
			}
		});
		return root;
	}

	@Override
	protected void initView(View view) {
		// Without arguments the presenter is never created, so the send callback in initData does
		// nothing.
		if (getArguments() == null) {
			return;
		}
		artId = getArguments().getString("art_id");
		position = getArguments().getInt("position");
		isAd = getArguments().getBoolean("is_ad");
		if (getArguments().getSerializable("cmt_reply") instanceof ArticleCmtInfo) {
			replyTarget = (ArticleCmtInfo) getArguments().getSerializable("cmt_reply");
			// Depends on bottomInput already having been built in getLayout.
			bottomInput.setReplyTarget(replyTarget.nickname, true);
		}
		presenter = new CommentSendPresenter(attachedContext);
		presenter.setLoadingView(this);
	}

	@Override
	protected void initData() {
		bottomInput.setOnBottomInputListener(new BottomInputView.OnBottomInputListener() {
			@Override
			public void onInputTouched(View view) {
			}

			@Override
			public void onCommentSend(String msg, String forward, boolean reply) {
				// Guards against missing arguments, in which case initView returned before
				// creating the presenter.
				if (presenter != null) {
					presenter.sendComment(artId, msg, position, replyTarget, isAd);
				}
			}
		});
		Utils.showInput(bottomInput.getInputView());
	}

	@Override
	public void onCommentSent(ArticleCmtInfo articleCmtInfo, int position) {
		// The position is the one the presenter hands back, so the list can place the new comment
		// next to the right work.
		EventBus.getDefault().post(new EventMessage(EventId.REFRESH_AFTER_ADD_OPUS_CMT, articleCmtInfo, position));
		close();
	}

	private void close() {
		if (closed) {
			return;
		}
		closed = true;
		// The keyboard is hidden before the pop, while this fragment's context is still attached.
		Utils.hideInput(attachedContext);
		popBack();
		if (closeListener != null) {
			// Runs after popBack, so the listener sees the sheet already on its way out.
			closeListener.onClose();
		}
	}

	@Override
	public void showMessage(String msg) {
		ToastUtils.showToast(attachedContext, msg);
	}

	@Override
	public void showLoading() {
	}

	@Override
	public void hideLoading() {
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Lets the presenter drop any send still in progress, so it does not call back into a view
		// that is gone.
		if (presenter != null) {
			presenter.dispose();
		}
	}
}
