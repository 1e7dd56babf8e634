/*
 * Shows a bottom-anchored list of tappable text rows, one for each MultiMediaDTO passed to
 * setData. Each row is followed by a thin divider, and a tap hands that row's DTO to the
 * registered listener. The view container is bound in initView during the base constructor, so
 * setData can be called right after construction. The dialog cannot be cancelled by outside taps
 * or the back key.
 */
package com.milavan.netcom.dialog;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.milavan.netcom.dialog.base.BottomBaseDialog;
import com.milavan.netcom.dto.MultiMediaDTO;
import com.milavan.station.netcom.R;

import java.util.List;

public class MultiMediaDialog extends BottomBaseDialog {


    /**
     * Assigned in initView, which BottomBaseDialog's constructor runs before this class's field
     * initializers. Adding an initializer to this field would overwrite the bound view.
     */
    private LinearLayout mLlContainer;
    private OnActionClickListener mOnActionClickListener;

    public void setOnActionClickListener(OnActionClickListener onActionClickListener) {
        mOnActionClickListener = onActionClickListener;
    }

    public MultiMediaDialog(Context context) {
        super(context);
    }

    @Override
    protected ViewGroup getContentView() {
        return (ViewGroup) getLayoutInflater().inflate(R.layout.dialog_netcom_multi_media, null);
    }

    @Override
    protected void initView(View contentView) {
        mLlContainer = (LinearLayout) contentView.findViewById(R.id.ll_container);
        // With both flags off, the dialog closes only through code, for example from the action
        // listener.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }

    public void setData(List<MultiMediaDTO> multiMediaDTOList) {
        // Clears old rows so that repeated calls replace the list instead of adding to it. A null
        // list leaves the container empty.
        mLlContainer.removeAllViews();

        if (multiMediaDTOList != null) {
            int textColor = Color.parseColor("#333333");
            for (int i = 0; i < multiMediaDTOList.size(); i++) {
                MultiMediaDTO dto = multiMediaDTOList.get(i);
                // Entries whose actionCode is 0 get no row and no divider.
                if (dto.actionCode == 0) {
                    continue;
                }
                LinearLayout.LayoutParams paramsText = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);

                TextView textItem = new TextView(mContextBase);
                textItem.setTextColor(textColor);
                textItem.setTextSize(20);
                textItem.setPadding(0, 24, 0, 24);
                textItem.setGravity(Gravity.CENTER);
                textItem.setText(dto.actionName);
                textItem.setOnClickListener(v -> {
                    // The listener is read at click time, so it may be set before or after
                    // setData.
                    if (mOnActionClickListener != null) {
                        mOnActionClickListener.onClicked(dto);
                    }
                });


                // A divider two pixels high and full width follows every row, including the last.
                LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        2);
                View lineView = new View(mContextBase);
                lineView.setBackgroundColor(Color.parseColor("#E6E6E6"));

                mLlContainer.addView(textItem, paramsText);
                mLlContainer.addView(lineView, lineParams);

            }


        }
    }


    public interface OnActionClickListener {
        void onClicked(MultiMediaDTO item);
    }
}
