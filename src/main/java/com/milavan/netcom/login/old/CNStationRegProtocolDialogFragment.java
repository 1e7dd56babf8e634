/*
 * The fields are filled through setters and read only in onCreateView. They must therefore be set
 * before the dialog's view is created, since later changes do not reach a view that already
 * exists. The view comes from the base dialog. The title, content, protocol list and two buttons
 * are then found by this layout's ids and filled in.
 */
package com.milavan.netcom.login.old;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.ali.user.mobile.login.ui.RegProtocolDialog;
import com.milavan.station.netcom.R;

/** The station's protocol consent dialog: title, content, the protocols named, and agree / disagree buttons. */
public class CNStationRegProtocolDialogFragment extends RegProtocolDialog {
    private String title;
    private String content;
    private String oneKeyProtocol;
    private String positiveText;
    private String negativeText;
    private View.OnClickListener positive;
    private View.OnClickListener negative;
    private boolean needAdaptElder;
    private boolean first;
    private String pageName;
    private String pageSpm;

    @Override
    protected int getLayoutContent() {
        // onCreateView looks up its ids in the view the base class returns, so this layout must
        // contain all of them.
        return R.layout.cnloginsdk_station_protocol_dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // This view must already contain the station layout's title, content, items and button
        // ids. If it does not, the lookups below return null and the casts fail.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        ((TextView) view.findViewById(R.id.cnloginsdk_station_protocol_title)).setText(title);
        ((TextView) view.findViewById(R.id.cnloginsdk_station_protocol_content)).setText(content);
        ((TextView) view.findViewById(R.id.cnloginsdk_station_protocol_items)).setText(oneKeyProtocol);
        Button positiveBtn = (Button) view.findViewById(R.id.cnloginsdk_station_protocol_positive);
        Button negativeBtn = (Button) view.findViewById(R.id.cnloginsdk_station_protocol_negative);
        // When no button text was set, the layout's own text stays. A null title or content
        // instead clears the TextView, because TextView shows null as empty text.
        if (positiveText != null) {
            positiveBtn.setText(positiveText);
        }
        if (negativeText != null) {
            negativeBtn.setText(negativeText);
        }
        // The click listeners are attached as stored, so agree and disagree run only what the
        // caller gave through setPositive and setNagetive.
        positiveBtn.setOnClickListener(positive);
        negativeBtn.setOnClickListener(negative);
        // setTextSize(float) uses sp, so elder mode sets both buttons to 20sp. Otherwise the
        // layout's size is kept.
        if (needAdaptElder) {
            positiveBtn.setTextSize(20);
            negativeBtn.setTextSize(20);
        }
        return view;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setOneKeyProtocol(String oneKeyProtocol) {
        this.oneKeyProtocol = oneKeyProtocol;
    }

    public void setPostiveBtnText(String text) {
        this.positiveText = text;
    }

    public void setNegativeBtnText(String text) {
        this.negativeText = text;
    }

    public void setPositive(View.OnClickListener listener) {
        this.positive = listener;
    }

    public void setNagetive(View.OnClickListener listener) {
        this.negative = listener;
    }

    public void setNeedAdaptElder(boolean needAdaptElder) {
        this.needAdaptElder = needAdaptElder;
    }

    public void setFirst(boolean first) {
        this.first = first;
    }

    public void setPageNameSpm(String pageName, String pageSpm) {
        this.pageName = pageName;
        this.pageSpm = pageSpm;
    }
}
