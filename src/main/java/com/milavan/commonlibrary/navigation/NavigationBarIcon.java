/*
 * A single tab of the navigation bar: a FrameLayout that inflates a layout holding a label, a
 * numeric badge and a small tip dot. init() stores the index, drawable sources and colors, then
 * applies the badge, the selection and the tip dot in that order. A selection change swaps the
 * label's top icon and text color. Pictures come from files on disk when a theme configuration is
 * present and from named drawable resources otherwise. The tip dot's shown state is saved in
 * SharedPreUtils under a key built from the tab index.
 */
package com.milavan.commonlibrary.navigation;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.milavan.commonlibrary.R;
import com.milavan.commonlibrary.base.CommonLibraryApplication;
import com.milavan.commonlibrary.utils.DroidUtils;
import com.milavan.commonlibrary.utils.SharedPreUtils;
import com.milavan.commonlibrary.utils.ThemeUtil;

/**
 * 单个 Icon 的 View，包含选中导航数字、图片、文字说明、红点数量
 * 
 */
public class NavigationBarIcon extends FrameLayout {
	private TextView nameTextView;
	private TextView numerRedDotTextView;
	private View tipRedPointImageView;  //小红点
	private Context mContext;
	private int index = 0;
	private boolean isSelected = false;
	/**
	 * Object-typed because setIsSelect casts these to String: file paths in the themed branch and
	 * drawable resource names otherwise.
	 */
	private Object drawableTopId = 0;
	private Object drawableTopSelectedId = 0;
	private Object drawableBgTopId;
	private Object drawableBgTopSelectedId;
	/**
	 * Used as raw color values in the themed branch only; the unthemed branch takes its colors
	 * from resources.
	 */
	private int textColorId = 0;
	private int textColorSelectedId = 0;

	private Drawable currentShowDrawable;

	public NavigationBarIcon(Context context){
		this(context, null);
	}

	@SuppressWarnings("deprecation")
	public NavigationBarIcon(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
		
	}

	public NavigationBarIcon(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		this.mContext = context;
		
		initView();
	}
	
	
	private void initView(){
		
		LayoutInflater.from(mContext).inflate(R.layout.libs_navigation_bar_icon, this);
		numerRedDotTextView = (TextView) this.findViewById(R.id.number_red_dots_textView);
		nameTextView = (TextView)this.findViewById(R.id.tv_name);

		tipRedPointImageView = this.findViewById(R.id.redpoint_imageView);
	}

	/**
	 * Zero or a negative number hides the badge. A positive count shows it and hides the tip dot,
	 * so the two never appear together; for example, 5 shows "5".
	 */
	public void setNumberRedDot(int number){
		if(number <= 0){
			numerRedDotTextView.setVisibility(View.GONE);
		}else{
			numerRedDotTextView.setVisibility(View.VISIBLE);
			showTipRedPoint(false);
			numerRedDotTextView.setText(String.valueOf(number));
		}
	}
	
	/**
	 * Showing is refused while the numeric badge is visible, and that early return skips the save.
	 * Otherwise the state is stored under the index-based key; for example, index 2 writes
	 * "2_naviagtion_red_dot".
	 */
	public void showTipRedPoint(boolean isShow){
		if(isShow){
			if(numerRedDotTextView.getVisibility() == View.VISIBLE)
				return;

			tipRedPointImageView.setVisibility(View.VISIBLE);
		}else
			tipRedPointImageView.setVisibility(View.GONE);

		SharedPreUtils.getInstance(mContext).saveStorage(index + "_naviagtion_red_dot", isShow);
	}
	
	public void init(int index, String name, 
			Object drawableTopId, Object drawableTopSelectedId, 
			Object drawableBgTopId, Object drawableBgTopSelectedId,
			int textColorId, int textColorSelectedId,
			boolean isSelect, int numberRedDot, boolean isShowTipRedPoint){
		this.index = index;
		this.drawableTopId = drawableTopId;
		this.drawableTopSelectedId = drawableTopSelectedId;
		
		this.drawableBgTopId = drawableBgTopId;
		this.drawableBgTopSelectedId = drawableBgTopSelectedId;
		
		this.textColorId = textColorId;
		this.textColorSelectedId = textColorSelectedId;
		
		setContentDescription(name);
		nameTextView.setIncludeFontPadding(false);
		nameTextView.setText(name);
		
		// The badge is set before the tip dot, so a positive count keeps the tip dot hidden.
		setNumberRedDot(numberRedDot);

		// Setting the field to the opposite value first makes setIsSelect see a change, so
		// drawables and colors are applied even on the first init.
		this.isSelected = !isSelect;
		setIsSelect(isSelect);
		
		showTipRedPoint(isShowTipRedPoint);
	}
	
	
    /**
     * Decodes the file as if it were drawn for 480 dpi and scales it to the device density; for
     * example, a file 144 px wide becomes 96 px on a 320 dpi screen. Exceptions are logged and
     * give null.
     */
    public static Drawable readNativePic(String path) {
        try {
        	Resources res = CommonLibraryApplication.applicationContext.getResources();
            BitmapFactory.Options opt = new BitmapFactory.Options();
            opt.inTargetDensity = res.getDisplayMetrics().densityDpi;
            opt.inDensity = DisplayMetrics.DENSITY_XXHIGH;
            Bitmap b = BitmapFactory.decodeFile(path, opt);
            BitmapDrawable dr = new BitmapDrawable(res, b);
            dr.setTargetDensity(res.getDisplayMetrics());
            return dr;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }
	
	/**
	 * StateListDrawable picks the first entry whose states match, so focused wins over pressed,
	 * selected or checked and shows the off drawable; the empty set at the end is the fallback.
	 */
	public StateListDrawable makeMultiStatusDrawable(Drawable off, Drawable on) {
        StateListDrawable answer = new StateListDrawable();
        answer.addState(new int[] { android.R.attr.state_focused }, off);
        answer.addState(new int[] { android.R.attr.state_pressed }, on);
        answer.addState(new int[] { android.R.attr.state_selected }, on);
        answer.addState(new int[] { android.R.attr.state_checked }, on);
        answer.addState(new int[] {}, off);
        return answer;
    }
	
	private Drawable getThemeStateDrawable(boolean isSelected, String drawableNormalName,  String drawableSelectedName) {
		Log.i("theme_test", "getThemeStateDrawable call call ");
		Drawable drawable;
		String drawableName = isSelected ? drawableSelectedName : drawableNormalName;
		try {
			drawable = readNativePic(drawableName);
		Log.i("theme_test", "drawableNormal == null ? " + (drawable == null));
			return drawable;
		} catch (Exception e) {
			Log.i("theme_test", "getThemeStateDrawable exception .", e);
			e.printStackTrace();
		}
		
		return null;
	}
	
	/**
	 * Both names must exist as drawable resources in the application package; the chosen one is
	 * looked up by name each time this runs.
	 */
	private Drawable getLocalStateDrawable(boolean isSelected, String normalDrawable, String pressedDrawable) {
		String packageName = CommonLibraryApplication.instance().getPackageName();
		String drawableName = isSelected ? pressedDrawable : normalDrawable;
		int identifier = getResources().getIdentifier(drawableName, "drawable", packageName);
		return getResources().getDrawable(identifier);
	}
	
	/**
	 * Same state order as makeMultiStatusDrawable: focused maps to normColor, pressed, selected
	 * and checked map to pressedColor, and anything else maps to normColor.
	 */
	public ColorStateList getTextColorStateList(int normColor, int pressedColor) {
		ColorStateList csl = null;
		try {
			int[] pressenSelector = { android.R.attr.state_focused };
			int[] selectedSelector = {android.R.attr.state_pressed };
			int[] selectedSelector1 = {android.R.attr.state_selected };
			int[] selectedSelector2 = {android.R.attr.state_checked };
			int[] normal = {};
			int[][] states = new int[][] { pressenSelector, selectedSelector, selectedSelector1,
					selectedSelector2,  normal };
			int[] colors = new int[] { normColor, pressedColor,
					pressedColor, pressedColor, normColor };
			csl = new ColorStateList(states, colors);
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("ThemeUtil", e.toString());
		}
		return csl;
	}
	
	
	/**
	 * 设置当前选中的Tab
	 * @param isSelect
	 */
	protected void setIsSelect(boolean isSelect){
		// The view's own selected state is updated on every call, but the icon and colors are
		// rebuilt only when the value changes.
		setSelected(isSelect);
		if (this.isSelected != isSelect) {
			this.isSelected = isSelect;

			TextView nameView = (TextView) findViewById(R.id.tv_name);
			if(nameView != null){

				if (ThemeUtil.getInstance(CommonLibraryApplication.instance()).getNeededBottomBarThemeConfig() != null) {
					
					// Themed branch: the background is read from a file and given fixed 100 by 100
					// dp bounds before it is set.
					Drawable drawable = getThemeStateDrawable(this.isSelected, (String)drawableBgTopId, (String)drawableBgTopSelectedId);
					drawable.setBounds(0, 0, DroidUtils.convertDipToPixel(CommonLibraryApplication.instance().getApplicationContext(), 100), DroidUtils.convertDipToPixel(CommonLibraryApplication.instance().getApplicationContext(), 100));
					setBackgroundDrawable(drawable);
					
					currentShowDrawable = getThemeStateDrawable(this.isSelected,  (String)drawableTopId, (String)drawableTopSelectedId);
					
					nameView.setCompoundDrawablesWithIntrinsicBounds(null, currentShowDrawable, null, null);

					nameView.setTextColor(this.isSelected ? textColorSelectedId : textColorId);
				} else{
					// Unthemed branch: the icon is found by resource name and restarted if it is
					// an animation, and the text uses fixed blue3 and gray10 colors whatever color
					// ids were stored.
					currentShowDrawable = getLocalStateDrawable(this.isSelected,  (String)drawableTopId, (String)drawableTopSelectedId);
					nameView.setCompoundDrawablesWithIntrinsicBounds(null, currentShowDrawable, null, null);
					startCurrentAnim();

					nameView.setTextColor(this.isSelected ? getResources().getColor(R.color.blue3) : getResources().getColor(R.color.gray10));
				}
			}
		}
	}
	
	/**
	 * Stopping first makes the animation restart from its first frame, since start() on an
	 * AnimationDrawable that is already running does nothing.
	 */
	public void startCurrentAnim() {
		
		if(currentShowDrawable instanceof AnimationDrawable){
			AnimationDrawable animDrawable = (AnimationDrawable) currentShowDrawable;
			animDrawable.stop();
			animDrawable.start();
		}
		
		
	}

	/**
	 * Reports the field that setIsSelect keeps, which it sets together with the view's selected
	 * state.
	 */
	@Override
	public boolean isSelected() {
		return this.isSelected;
	}

}
