/*
 * Shows a row of service tags for a courier station on the send-parcel screen. Each setValue
 * overload copies three flags from a station DTO into a TagHolder, and createTag turns each set
 * flag into a Tag built from a string resource and a stroke colour, then hands the list to the
 * inherited setTags. Each call builds a fresh list from the given flags alone.
 */
package com.milavan.commonlibrary.view;

import android.content.Context;
import android.util.AttributeSet;

import com.milavan.commonlibrary.R;
import com.milavan.commonlibrary.net.dto.MBStationBasicDTO;
import com.milavan.commonlibrary.net.dto.MBStationDTO;
import com.milavan.commonlibrary.net.dto.StationTagDTO;

import java.util.LinkedList;

/**
 * 寄件界面，对于标签的处理
 */
public class SentPackageTagGroupView extends CustomTagView {

    /**
     * Holds the three flags in one form so createTag works the same whichever DTO supplied them;
     * the StationTagDTO constructor reads two of them through get-style accessors instead of
     * is-style ones.
     */
    class TagHolder {

        boolean supportAlipay;
        boolean kuaidiNoHand;
        boolean standardPrice;

        public TagHolder(MBStationBasicDTO stationDTO) {
            this.supportAlipay = stationDTO.isSupportAlipay();
            this.kuaidiNoHand = stationDTO.isKuaidiNoHand();
            this.standardPrice = stationDTO.isStandardPrice();
        }

        public TagHolder(MBStationDTO stationDTO) {
            this.supportAlipay = stationDTO.isSupportAlipay();
            this.kuaidiNoHand = stationDTO.isKuaidiNoHand();
            this.standardPrice = stationDTO.isStandardPrice();
        }

        public TagHolder(StationTagDTO stationTagDTO) {
            this.supportAlipay = stationTagDTO.getSupportAlipay();
            this.kuaidiNoHand = stationTagDTO.getKuaidiNoHand();
            this.standardPrice = stationTagDTO.isStandardPrice();
        }
    }

    public SentPackageTagGroupView(Context context) {
        super(context);
    }

    public SentPackageTagGroupView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SentPackageTagGroupView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The tags follow the basic station's flags; a null DTO throws inside the TagHolder
     * constructor before anything is drawn.
     */
    public void setValue(MBStationBasicDTO stationDTO) {
        createTag(new TagHolder(stationDTO));
    }

    public void setValue(StationTagDTO tagDTO) {
        createTag(new TagHolder(tagDTO));
    }

    /**
     * 创建标签tag
     *
     * @param tagHolder
     */
    private void createTag(TagHolder tagHolder) {
        int currentTextColor = getResources().getColor(R.color.st_services_tag_background_color);
        int colorRed = getResources().getColor(R.color.st_services_tag_stroke_color_red);
        int colorBlue = getResources().getColor(R.color.st_services_tag_stroke_color_blue);

        // The order is fixed: the no-touch tag first, then Alipay, then standard price, so a
        // station with all three flags yields three tags in that order, and one with none passes
        // an empty list on.
        LinkedList<Tag> tags = new LinkedList<Tag>();
        if (tagHolder.kuaidiNoHand) {
            // 快件不碰手
            String tagKuaidiNoHand = getResources().getString(R.string.station_send_not_write_txt);
            Tag tagKuaidiNoHandTag = new Tag(tagKuaidiNoHand, colorBlue, true);
            tags.add(tagKuaidiNoHandTag);
        }
        if (tagHolder.supportAlipay) {
            // 支持支付宝
            String tagSupportAlipay = getResources().getString(R.string.station_alipay_txt);
            Tag tagSupportAlipayTag = new Tag(tagSupportAlipay, colorBlue, true);
            tags.add(tagSupportAlipayTag);
        }
        if (tagHolder.standardPrice) {
            String tagStandardPrice = getResources().getString(R.string.station_standard_price_tag_txt);
            // Standard price is the only tag drawn in the red colour; the other two use blue.
            Tag tagStandardPriceTag = new Tag(tagStandardPrice, colorRed, true);
            tags.add(tagStandardPriceTag);
        }
        setTags(tags, "  ");
    }

}
