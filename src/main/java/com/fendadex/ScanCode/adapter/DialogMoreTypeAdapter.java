/*
 * Lists the sub-pendings of one ProductMoreModel as rows showing a "每…" pack description, either a
 * price or a fast-add badge, a stock-out icon, and an add button. A click logs, sends a
 * "click_add_product_btn" analytics event using the name that DialogMoreAdapter copied in, then
 * passes the product, sub-pending, barcode, the text "添加成功" and the row position to the hosting
 * ScanCodeHelpOrderActivity. The click casts the context to that activity, so the adapter must be
 * built with it.
 */
package com.fendadex.ScanCode.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.fendadex.ScanCode.ProductMoreModel;
import com.fendadex.ScanCode.ScanCodeHelpOrderActivity;
import com.fendadex.godsale.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

import org.json.JSONObject;

/**
 * @Description: 产品悬浮布局的
 */
public class DialogMoreTypeAdapter extends BaseAdapter {
    private List<ProductMoreModel.SubPendings> subPendings;
    private ProductMoreModel productMoreModel;
    private LayoutInflater inflater;
    private Context context;


    public DialogMoreTypeAdapter(Context context, ProductMoreModel productMoreModel,
                                 List<ProductMoreModel.SubPendings> subPendings
    ) {
        this.context = context;
        this.subPendings = subPendings;
        this.productMoreModel = productMoreModel;
        inflater = LayoutInflater.from(context);
    }

    /**
     * 判断是否有货
     */
    private boolean isExistStock(ProductMoreModel.SubPendings subPendings) {
        // An isAmple of 1 counts as in stock whatever the inventory. Otherwise the amount must be
        // above zero, so isAmple 0 with amount 0 gives false.
        if (subPendings.getIsAmple() == 1) {
            return true;
        } else {
            if (subPendings.getInventoryAmount() > 0) {
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * 判断是否是快速入单规格
     */
    private boolean isFastAdd(ProductMoreModel.SubPendings subPendings) {
        // Null-safe: a null sub-pending or any value other than "1" is not a fast-add spec.
        if (subPendings != null && TextUtils.equals(subPendings.getIsStandardSku(), "1")) {
            return true;
        }
        return false;
    }

    @Override
    public int getCount() {
        // A null list gives zero rows.
        return subPendings != null ? subPendings.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        // Views are looked up once per inflated row and reused through the tag.
        if (view == null) {
            viewHolder = new ViewHolder();
            view = inflater.inflate(R.layout.dialog_more_item_type, null);
            viewHolder.typeText = view.findViewById(R.id.toProductTypeTv);
            viewHolder.barcodeText = view.findViewById(R.id.toProductBarcodeTv);
            viewHolder.priceText = view.findViewById(R.id.toProductPriceTv);
            viewHolder.addButton = view.findViewById(R.id.toAddBtn);
            viewHolder.stockOutIcon = view.findViewById(R.id.iv_stock_out);
            viewHolder.fastAddText = view.findViewById(R.id.tv_fast_add);
            viewHolder.fastAddIcon = view.findViewById(R.id.iv_fast_add);
            view.setTag(viewHolder);
        } else
            viewHolder = (ViewHolder) view.getTag();
        ProductMoreModel.SubPendings subPending = subPendings.get(position);
        // Set in both branches so a recycled row does not keep the previous spec's icon.
        if (!isExistStock(subPending)) {
            viewHolder.stockOutIcon.setVisibility(View.VISIBLE);
        } else {
            viewHolder.stockOutIcon.setVisibility(View.GONE);
        }

        String dataUnit = subPending.getUnitValue();
        // A null or empty unit falls back to "个".
        if (dataUnit == null || dataUnit.equals("")) {
            dataUnit = "个";
        }
        // With sale attribute "箱", package number 12 and unit "瓶", the text reads "每箱12瓶".
        viewHolder.typeText.setText("每" + subPending.getSaleAttrValue() + "" + subPending.getPackageNum() + dataUnit);
        // A fast-add spec hides the price and shows the badge and icon. Otherwise the price shows
        // as, for example, "￥3.5/箱". All three views are set in each branch because rows are
        // recycled.
        if (isFastAdd(subPending)) {
            viewHolder.fastAddText.setVisibility(View.VISIBLE);
            viewHolder.fastAddIcon.setVisibility(View.VISIBLE);
            viewHolder.priceText.setVisibility(View.GONE);
        } else {
            viewHolder.priceText.setVisibility(View.VISIBLE);
            viewHolder.priceText.setText("￥" + subPending.getPrice() + "/" + subPending.getSaleAttrValue());

            viewHolder.fastAddText.setVisibility(View.GONE);
            viewHolder.fastAddIcon.setVisibility(View.GONE);
        }
        // The listener is replaced on every bind, so a recycled button captures the current
        // sub-pending and position rather than those of the row it held before.
        viewHolder.addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                Log.d(TAG, "onClick: " + subPending.getId() + "  " + subPending.getBarcode());
                // Any failure while building or sending the event is caught, so the item is still
                // added to the cart.
                try {
                    JSONObject object = new JSONObject();
                    object.put("product_name", subPending.getName());
                    SensorsDataAPI.sharedInstance().track("click_add_product_btn", object);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                ((ScanCodeHelpOrderActivity) context).productSubpendingAddCar(productMoreModel, subPending,
                        subPending.getBarcode(), "添加成功", position);
                // Runs after the add call returns, so it is skipped if that call throws.
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

        return view;
    }

    /**
     * Log tag for the click message.
     */
    private static final String TAG = "DialogMoreTypeAdapter";

    /**
     * Holds the child views found when a row is inflated.
     */
    class ViewHolder {
        TextView typeText, barcodeText;
        TextView priceText;
        Button addButton;
        ImageView stockOutIcon;
        TextView fastAddText;
        ImageView fastAddIcon;
    }

}
