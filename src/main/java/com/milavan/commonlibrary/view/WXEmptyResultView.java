/*
 * Placeholder panel shown when a page has nothing to display or fails to load: a title, a
 * sub-title, an image, an annotation line and a reload button, inflated from one layout into this
 * LinearLayout. Both constructors run init first, because every other method uses the child views
 * it looks up. Each emptyLayout method starts by hiding all five children through initEmptyView
 * and then shows only the parts it is given, so the visible parts reflect only the latest call.
 * The reload button is visible only while a listener is attached.
 */
package com.milavan.commonlibrary.view;

import android.app.Service;
import android.content.Context;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.milavan.commonlibrary.R;

/**
 * 异常页面
 */
public class WXEmptyResultView extends LinearLayout {

	private TextView mEmptyTitleTextView;
	private TextView mEmptyTitleAnnotationTextView;
	private ImageView mEmptyImageView;
	private TextView mEmptyAnnotationTextView;
	private Button mReloadBtn;

	/**
	 * Error codes for emptyLayoutWithError, grouped by the high digit: 0x1000 network, 0x2000
	 * location, 0x3000 service, 0x4000 data.
	 */
	public static final int LOADING_ERROR_unknown = 0;
	public static final int LOADING_ERROR_network_unavailable = 0x1000;
	public static final int LOADING_ERROR_network_fail = 0x1001;
	public static final int LOADING_ERROR_locate_fail = 0x2000;
	public static final int LOADING_ERROR_service_timeout = 0x3000;
	public static final int LOADING_ERROR_service_fail = 0x3001;
	public static final int LOADING_ERROR_data_empty = 0x4000;
	public static final int LOADING_ERROR_data = 0x4001;

	/**
	 * Root container of the inflated layout; setBackgroundColor and setEmptyLayoutTop act on it,
	 * not on this view.
	 */
	private LinearLayout emptyLayout;

	public interface ReloadListener {

		void reload();
	}

	/**
	 * Every listed code shows the same error text and picture and wires up the reload button. A
	 * code outside the list matches no case, so the view is left with every child hidden. A null
	 * listener hides the button.
	 */
	public void emptyLayoutWithError(int errorCode, final ReloadListener reloadListener) {
		initEmptyView();
		switch (errorCode) {
			// 未知错误
			case LOADING_ERROR_unknown:
				setEmptyAnnotationText(R.string.st_empty_error_text);
				setEmptyImageView(R.drawable.libs_empty_error_pic);
				setReloadListener(reloadListener);
				break;
			// 网络不可用
			case LOADING_ERROR_network_unavailable:
				setEmptyAnnotationText(R.string.st_empty_error_text);
				setEmptyImageView(R.drawable.libs_empty_error_pic);
				setReloadListener(reloadListener);
				break;
			// 网络连接失败
			case LOADING_ERROR_network_fail:
				setEmptyAnnotationText(R.string.st_empty_error_text);
				setEmptyImageView(R.drawable.libs_empty_error_pic);
				setReloadListener(reloadListener);
				break;
			// 定位失败
			case LOADING_ERROR_locate_fail:
				setEmptyAnnotationText(R.string.st_empty_error_text);
				setEmptyImageView(R.drawable.libs_empty_error_pic);
				setReloadListener(reloadListener);
				break;
			// 服务请求超时
			case LOADING_ERROR_service_timeout:
				setEmptyAnnotationText(R.string.st_empty_error_text);
				setEmptyImageView(R.drawable.libs_empty_error_pic);
				setReloadListener(reloadListener);
				break;
			// 服务接口失败
			case LOADING_ERROR_service_fail:
				setEmptyAnnotationText(R.string.st_empty_error_text);
				setEmptyImageView(R.drawable.libs_empty_error_pic);
				setReloadListener(reloadListener);
				break;
			// 数据为空
			case LOADING_ERROR_data_empty:
				setEmptyAnnotationText(R.string.st_empty_error_text);
				setEmptyImageView(R.drawable.libs_empty_error_pic);
				setReloadListener(reloadListener);
				break;
			// 数据错误
			case LOADING_ERROR_data:
				setEmptyAnnotationText(R.string.st_empty_error_text);
				setEmptyImageView(R.drawable.libs_empty_error_pic);
				setReloadListener(reloadListener);
				break;
		}
	}

	/**
	 * 显示图片+文字描述
	 *
	 * @param textStr
	 * @param imageId
	 */
	public void emptyLayoutOnlyAnnotation(CharSequence textStr , int imageId){
		initEmptyView();
		setEmptyAnnotationText(textStr);
		setEmptyImageView(imageId);

	}

	/**
	 * 显示图片+主描述+按钮
	 * @param textStr
	 * @param imageId
	 * @param reloadListener
	 */
	public void emptyLayoutAnnButton(CharSequence textStr, int imageId , final ReloadListener reloadListener){
		initEmptyView();
		setEmptyAnnotationText(textStr);
		setEmptyImageView(imageId);
		setReloadListener(reloadListener);
	}

	/**
	 * Shows the title, image and annotation, and makes link spans in the annotation clickable; a
	 * null title or annotation stays hidden.
	 */
	public void emptyLayoutTitleAnn(CharSequence emptyTitle , int imageId ,CharSequence annotation){
		initEmptyView();
		setEmptyTitleText(emptyTitle);
		setEmptyImageView(imageId);
		setEmptyAnnotationText(annotation);
		setEmptyAnnotationTextMovementMethod();
	}

	/**
	 * 显示全部内容
	 * @param emptyTitle
	 * @param emptyTitleAnnotation
	 * @param imageId
	 * @param annotation
	 */
	public void emptyLayoutShowAll(CharSequence emptyTitle, CharSequence emptyTitleAnnotation , int imageId ,CharSequence annotation){
		initEmptyView();
		setEmptyTitleText(emptyTitle);
		setEmptyTitleAnnotationTextView(emptyTitleAnnotation);
		setEmptyImageView(imageId);
		setEmptyAnnotationText(annotation);
		setEmptyAnnotationTextMovementMethod();
	}

	/**
	 * Overridden so the colour lands on the inner emptyLayout, leaving this outer view's own
	 * background as it was.
	 */
	@Override
	public void setBackgroundColor(int color){
		emptyLayout.setBackgroundColor(color);
	}

	/**
	 * 设置该View距离父布局顶部高度与margin
	 * @param paddingTop
	 * @param margin
	 */
	public void setEmptyLayoutTop(int paddingTop, int margin){
		// Left and right margins both take margin, and top and bottom both take paddingTop:
		// setEmptyLayoutTop(40, 16) gives margins 16, 40, 16, 40 around a centred emptyLayout that
		// fills its parent.
		LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		params.gravity = Gravity.CENTER;
		int leftMargin = margin;
		int topMargin = paddingTop;
		int rightMargin = margin;
		int bottomMargin = paddingTop;
		params.setMargins(leftMargin, topMargin, rightMargin, bottomMargin);
		emptyLayout.setLayoutParams(params);
	}

	/**
	 * Resets visibility only; text, image and movement method stay on the hidden views until the
	 * next setter overwrites them.
	 */
	private void initEmptyView() {
		mEmptyTitleTextView.setVisibility(View.GONE);
		mEmptyTitleAnnotationTextView.setVisibility(View.GONE);
		mEmptyImageView.setVisibility(View.GONE);
		mEmptyAnnotationTextView.setVisibility(View.GONE);
		mReloadBtn.setVisibility(View.GONE);
	}

	private void setEmptyImageView(int imgResId) {
		mEmptyImageView.setVisibility(View.VISIBLE);
		mEmptyImageView.setImageResource(imgResId);
	}

	/**
	 * Null hides the annotation line; any other text, an empty one included, shows it.
	 */
	public void setEmptyAnnotationText(CharSequence textStr) {
		if (textStr == null) {
			mEmptyAnnotationTextView.setVisibility(View.GONE);
			return;
		}
		mEmptyAnnotationTextView.setVisibility(View.VISIBLE);
		mEmptyAnnotationTextView.setText(textStr);
	}

	/**
	 * Once set, the link movement method stays for later calls, since initEmptyView does not clear
	 * it.
	 */
	private void setEmptyAnnotationTextMovementMethod(){
		mEmptyAnnotationTextView.setMovementMethod(LinkMovementMethod.getInstance());
	}

	/**
	 * Resource-id overload used by emptyLayoutWithError; unlike the public CharSequence one it has
	 * no null case and always shows the view.
	 */
	private void setEmptyAnnotationText(int resId) {
		mEmptyAnnotationTextView.setVisibility(View.VISIBLE);
		mEmptyAnnotationTextView.setText(resId);
	}

	public void setEmptyTitleText(CharSequence textStr) {
		if (textStr == null) {
			mEmptyTitleTextView.setVisibility(View.GONE);
			return;
		}
		mEmptyTitleTextView.setVisibility(View.VISIBLE);
		mEmptyTitleTextView.setText(textStr);
	}

	public void setEmptyTitleAnnotationTextView(CharSequence textStr) {
		if (textStr == null) {
			mEmptyTitleAnnotationTextView.setVisibility(View.GONE);
			return;
		}
		mEmptyTitleAnnotationTextView.setVisibility(View.VISIBLE);
		mEmptyTitleAnnotationTextView.setText(textStr);
	}

	/**
	 * Visibility and click handler are set together: a null listener hides the button and removes
	 * its handler, while a non-null one shows it and forwards each click to reload().
	 */
	private void setReloadListener(final ReloadListener reloadListener) {
		mReloadBtn.setVisibility(reloadListener != null ? View.VISIBLE : View.GONE);
		mReloadBtn.setOnClickListener(reloadListener != null ? new OnClickListener() {

			@Override
			public void onClick(View v) {
				reloadListener.reload();
			}
		} : null);
	}

	public WXEmptyResultView(final Context context) {
		super(context);

		init(context);
	}

	public WXEmptyResultView(final Context context, final AttributeSet attrs) {
		super(context, attrs);

		init(context);
	}

	/**
	 * Inflates the layout with this view as parent so its children attach here, then caches the
	 * six views that every other method uses.
	 */
	private void init(final Context context) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Service.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.libs_empty_result_layout, this);

		mEmptyTitleTextView = (TextView) findViewById(R.id.empty_title_view);
		mEmptyTitleAnnotationTextView = (TextView) findViewById(R.id.empty_title_annotation_view);
		mEmptyImageView = (ImageView) findViewById(R.id.empty_imageview);
		mEmptyAnnotationTextView = (TextView) findViewById(R.id.empty_annotation);
		mReloadBtn = (Button) findViewById(R.id.reload_btn);
		emptyLayout = (LinearLayout) findViewById(R.id.empty_layout);
	}
}
