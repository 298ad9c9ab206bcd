/*
 * Binds CarPark items into map_park_item, which holds three alternative layouts. The parkType
 * given at construction picks one for every row: 0 shows free and total spaces, 1 shows a monthly
 * card number and amount, and 2 shows reservable spaces with a button enabled by berthEnabled.
 * Each branch chooses its own name, type and distance views, and shared code then fills whichever
 * were chosen. Any other parkType leaves the row as it is.
 */
package com.ixtetor.belroza.near.ui.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.ixtetor.belroza.R;
import com.ixtetor.belroza.near.parking.CarPark;
import com.ixtetor.belroza.publics.base.BaseListAdapter;
import com.ixtetor.belroza.publics.ui.view.ViewHolder;
import com.ixtetor.belroza.publics.util.TextHelper;

import java.util.List;

public class MapParkAdapter extends BaseListAdapter<CarPark> {

    /**
     * This is fixed for the adapter instance. It is not the CarPark type field, and inside
     * bindItem a local variable shadows it, hence this.parkType.
     */
    private int parkType;

    private boolean berthEnabled;

    public boolean isBerthEnabled() {
        return berthEnabled;
    }

    /**
     * Every row is redrawn so each berth button picks up the new enabled state.
     */
    public void setBerthEnabled(boolean berthEnabled) {
        this.berthEnabled = berthEnabled;
        notifyDataSetChanged();
    }

    public MapParkAdapter(Activity context, List<CarPark> datas, int parkType) {
        super(context, datas);
        this.parkType = parkType;
    }

    @Override
    public void bindItem(ViewHolder viewHolder, CarPark data, int position) {

        View parkLayout = viewHolder.getView(R.id.v_park);
        View cardLayout = viewHolder.getView(R.id.v_card);
        View berthLayout = viewHolder.getView(R.id.v_berth);
        // These start null so the shared code after the switch skips them when no case matched.
        TextView parkName = null;
        TextView parkType = null;
        TextView parkDistance = null;


        switch (this.parkType) {
            case 0:
                parkLayout.setVisibility(View.VISIBLE);
                cardLayout.setVisibility(View.GONE);
                berthLayout.setVisibility(View.GONE);
                parkName = viewHolder.getView(R.id.tv_park_name);
                parkType = viewHolder.getView(R.id.tv_park_type);
                parkDistance = viewHolder.getView(R.id.tv_park_distance);
                TextView parkLotNum = viewHolder.getView(R.id.tv_park_lot_num);
                // For example, with getSurplusSpace 3 and getCarSpaceSize 20, both are formatted
                // into near_open_spot_tip and the text "3" is styled with
                // map_parking_lot_tx_style.
                parkLotNum.setText(TextHelper.highlightKeyword(this.context,
                        this.context.getString(R.string.near_open_spot_tip, data
                                .getSurplusSpace(), data.getCarSpaceSize()),
                        String.valueOf(data.getSurplusSpace()), R.style.map_parking_lot_tx_style));

                break;
            case 1:
                parkLayout.setVisibility(View.GONE);
                cardLayout.setVisibility(View.VISIBLE);
                berthLayout.setVisibility(View.GONE);
                parkName = viewHolder.getView(R.id.tv_park_name_card);
                parkType = viewHolder.getView(R.id.tv_park_type_card);
                TextView cardLotNum = viewHolder.getView(R.id.tv_park_lot_num_card);
                parkDistance = viewHolder.getView(R.id.tv_park_distance_card);
                TextView amount = viewHolder.getView(R.id.tv_amount_card);
                cardLotNum.setText(this.context.getString(R.string.near_open_monthly_card_tip_1, data
                        .getNumber()));
                // The card type is formatted into company_element and then highlighted within that
                // text.
                amount.setText(TextHelper.highlightKeyword(this.context, this.context.getString(R.string
                                .company_element, data.getCardType()), data.getCardType(),
                        R.style.map_parking_lot_tx_style));
                break;
            case 2:
                parkLayout.setVisibility(View.GONE);
                cardLayout.setVisibility(View.GONE);
                berthLayout.setVisibility(View.VISIBLE);
                parkName = viewHolder.getView(R.id.tv_park_name_berth);
                parkType = viewHolder.getView(R.id.tv_park_type_berth);
                TextView berthNum = viewHolder.getView(R.id.tv_park_lot_num_berth);
                parkDistance = viewHolder.getView(R.id.tv_park_distance_berth);
                TextView berthLayoutBt = viewHolder.getView(R.id.bt_berth);
                // This changes the shared CarPark object itself, so the type label below always
                // reads garage in berth mode, and the item keeps type 1 afterwards.
                data.setType(1);
                berthNum.setText(this.context.getString(R.string.near_reserve_parking_space_tip,
                        data.getSubSpace()));
                berthLayoutBt.setEnabled(berthEnabled);
                break;
            default:
                break;
        }

        if (parkName != null) {
            // An empty name falls back to tx_default.
            if (!TextUtils.isEmpty(data.getParkName())) {
                parkName.setText(data.getParkName());
            } else {
                parkName.setText(this.context.getString(R.string.tx_default));
            }
        }

        if (parkType != null) {
            // Type 0 shows on-street and 1 shows garage; other values set no text.
            switch (data.getType()) {
                case 0:
                    parkType.setText(R.string.near_on_street_parking);
                    break;
                case 1:
                    parkType.setText(R.string.near_garage_parking);
                    break;
                default:
                    break;
            }
        }
        if (parkDistance != null) {
            parkDistance.setText(data.getDistanceText());
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.map_park_item;
    }
}
