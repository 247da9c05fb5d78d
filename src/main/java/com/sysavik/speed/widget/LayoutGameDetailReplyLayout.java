/*
 * A reply bar for a game detail screen, made of an edit box, a face toggle that opens an
 * ExpressionLayout panel, and a submit button, all wired up in onFinishInflate. Touching the edit
 * box hides the panel, and tapping the face toggle hides the soft keyboard and shows the panel.
 * Picking an expression appends a smiley span to the text, and delete sends a key press to the
 * focused edit box. Submit needs non-empty text and a logged-in user, then goes to the comment or
 * sub-comment listener, chosen by the last setCommentInfo call. setRootViewId watches the root
 * layout so the panel closes when the keyboard opens.
 */
package com.sysavik.speed.widget;

import android.app.Activity;
import android.content.Context;
import android.text.Spannable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sysavik.speed.R;
import com.sysavik.speed.manager.UserManager;
import com.sysavik.speed.utils.ActivityNavigator;
import com.sysavik.speed.utils.CommonHelper;
import com.sysavik.speed.utils.KeyboardUtils;
import com.sysavik.speed.utils.SmileUtils;
import com.sysavik.speed.utils.ToastUtils;

import java.lang.reflect.Field;

public class LayoutGameDetailReplyLayout extends LinearLayout
{
	private EditText mEditText;
	private TextView mSubmitText;

	private TextView mFaceText;
	private ExpressionLayout mExpressionLayout;

	public OnCommentSubmitListener mOnCommentSubmitListener;
	public OnSubCommentSubmitListener mOnSubCommentSubmitListener;

	private RelativeLayout mBottomLayout;

	/**
	 * Id of the Activity root view whose height changes reveal the soft keyboard. It is only used
	 * when positive.
	 */
	private int mRootViewId;

	private String mPid;
	private String mCommentedName;//回复者名字
	/**
	 * Starts true, so until setCommentInfo gets a non-empty pid, submit goes to
	 * mOnCommentSubmitListener.
	 */
	private boolean mIsCommentGame=true;

	public LayoutGameDetailReplyLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public void cleanText()
	{
		if (mEditText != null)
		{
			mEditText.setText("");
		}
	}

	public ExpressionLayout getExpressionLayout()
	{
		return mExpressionLayout;
	}

	@Override
	protected void onFinishInflate()
	{
		super.onFinishInflate();
		mFaceText = (TextView) findViewById(R.id.layout_game_detail_reply_face);
		mExpressionLayout = (ExpressionLayout) findViewById(R.id.layout_game_detail_reply_expression);
		mEditText = (EditText) findViewById(R.id.layout_game_detail_reply_edit);

		mSubmitText = (TextView) findViewById(R.id.layout_game_detail_reply_submit);

		mBottomLayout = (RelativeLayout) findViewById(R.id.layout_game_detail_reply_bottom);

		// Returning false leaves the touch to the EditText itself, so focus, cursor and keyboard
		// still work. ACTION_UP only closes the expression panel and clears the face toggle.
		mEditText.setOnTouchListener(new OnTouchListener()
		{

			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				switch (event.getAction())
				{
				case MotionEvent.ACTION_UP:
					mBottomLayout.setVisibility(View.GONE);
					mExpressionLayout.setVisibility(View.GONE);
					mFaceText.setSelected(false);
					break;
				}
				return false;
			}
		});

		mFaceText.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// The cast requires this layout to be inflated with an Activity context.
				KeyboardUtils.hideSoftInput((Activity) getContext());
				mBottomLayout.setVisibility(View.VISIBLE);
				mExpressionLayout.setVisibility(View.VISIBLE);
				mFaceText.setSelected(true);
			}
		});

		// The panel starts hidden and only appears after a tap on the face toggle.
		mExpressionLayout.setVisibility(View.GONE);

		mExpressionLayout.setOnExpressionClickListener(new ExpressionLayout.OnExpressionClickListener()
		{

			@Override
			public void onExpressionClick(String name)
			{
				try
				{
					// The expression name must equal a public static String field of SmileUtils;
					// get(null) reads it because the field is static. An unknown name throws
					// NoSuchFieldException, which is only printed, so nothing is appended.
					Class drawableClass = Class
							.forName("com.sysavik.speed.utils.SmileUtils");
					Field field = drawableClass
							.getField(name);
					String key = (String) field.get(null);
					Spannable spanString = SmileUtils
							.getSmiledText(getContext(), key);

					mEditText.append(spanString);

				} catch (ClassNotFoundException e)
				{
					e.printStackTrace();
				} catch (NoSuchFieldException e)
				{
					e.printStackTrace();
				} catch (IllegalAccessException e)
				{
					e.printStackTrace();
				} catch (IllegalArgumentException e)
				{
					e.printStackTrace();
				}

			}

			@Override
			public void onDeleteClick()
			{
				// Sends a DEL down/up pair through this ViewGroup, which forwards key events to
				// its focused descendant. The deletion therefore reaches the edit box when it
				// holds focus; on empty text nothing is sent.
				if(!TextUtils.isEmpty(mEditText.getText().toString()))
				{
					KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN,KeyEvent.KEYCODE_DEL);
					LayoutGameDetailReplyLayout.this.dispatchKeyEvent(event);
					KeyEvent upEvent = new KeyEvent(KeyEvent.ACTION_UP,KeyEvent.KEYCODE_DEL);
					LayoutGameDetailReplyLayout.this.dispatchKeyEvent(upEvent);
				}

			}
		});

		mSubmitText.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// Text is read with toString, so the smiley spans arrive at the listeners as their
				// plain key strings.
				if (!TextUtils.isEmpty(mEditText.getText().toString()))
				{
					// Logged-out users get a toast and the login screen, and the typed text stays
					// in place for a later submit.
					if (!UserManager.getInst().isLogined())
					{
						ToastUtils.show(getContext(), "");
						ActivityNavigator.openLogin(getContext());
						return;
					}
					
					// Top-level comments pass an empty second argument, and the stored
					// mCommentedName is not forwarded. Replies pass mPid first and the content
					// second.
					if(mIsCommentGame)
					{
						if (mOnCommentSubmitListener != null)
						{
							mOnCommentSubmitListener.onSubmit(mEditText.getText()
									.toString(),"");
						}
					}
					else
					{
						if (mOnSubCommentSubmitListener != null)
						{
							mOnSubCommentSubmitListener.onSubmit(mPid,
									mEditText.getText().toString());

						}
					}
					
				} else
				{
					ToastUtils.show(getContext(), "");
				}
			}
		});

	}

	public interface OnCommentSubmitListener
	{
		void onSubmit(String content,String commentedName);
	}

	public interface OnSubCommentSubmitListener
	{
		void onSubmit(String pid, String content);
	}

	public void setOnCommentSubmitListener(OnCommentSubmitListener listener)
	{
		this.mOnCommentSubmitListener = listener;
	}

	public void setOnSubCommentSubmitListener(OnSubCommentSubmitListener onSubmitListener)
	{
		this.mOnSubCommentSubmitListener = onSubmitListener;
	}

	public void setRootViewId(int rootViewId)
	{
		mRootViewId = rootViewId;
		// Registers a listener on every call with a positive id. Calling it twice adds two
		// listeners.
		if (mRootViewId > 0)
		{
			// 根布局高度明显缩小时(软键盘弹出),隐藏表情面板
			((Activity) getContext()).findViewById(mRootViewId)
					.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {

						// Threshold is a third of the screen height, for example 1920 / 3 = 640. A
						// root bottom dropping from 1920 to 1100 (a change of 820, which is more
						// than 640) counts as the keyboard opening. Zero bottoms, as on a first
						// layout, are ignored.
						int keyHeight = CommonHelper
								.getScreenHeight(getContext()) / 3;

						@Override
						public void onLayoutChange(View v, int left, int top, int right,
								int bottom, int oldLeft, int oldTop, int oldRight,
								int oldBottom)
						{
							if (oldBottom != 0 && bottom != 0
									&& (oldBottom - bottom) > keyHeight)
							{
								mBottomLayout.setVisibility(View.GONE);
								mFaceText.setSelected(false);
								// Requests a new pass so this bar re-measures after the bottom
								// panel is removed.
								requestLayout();
							}
						}
					});
		}
	}

	/**
	 * Clears only the toggle's selected state; panel visibility is left unchanged.
	 */
	public void setPFaceTextSelected()
	{
		mFaceText.setSelected(false);
	}

	public void openTypewriting()
	{
		// toggleSoftInput flips the keyboard state, so calling this while the keyboard is already
		// shown can hide it instead.
		mEditText.requestFocus();
		mEditText.setFocusable(true);
		InputMethodManager imm= (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.toggleSoftInput(0,InputMethodManager.HIDE_NOT_ALWAYS);
	}

	/**
	 * A null or empty pid switches submit to top-level comment mode; any other pid makes submit a
	 * reply to that pid. The null check allows calls before inflation finishes, though the hint is
	 * then not set.
	 */
	public void setCommentInfo(String pid, String commentedName)
	{
		mIsCommentGame=TextUtils.isEmpty(pid);
		this.mPid=pid;
		this.mCommentedName = commentedName;
		if(mEditText!=null)
		{
			mEditText.setHint("" + commentedName + "");
		}
	}
}
