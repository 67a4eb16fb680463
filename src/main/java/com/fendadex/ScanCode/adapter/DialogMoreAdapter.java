/*
 * Binds each ProductMoreModel in the list to a row showing its image, its name joined to its spec
 * value, a status overlay and a recycle icon, and nests a DialogMoreTypeAdapter listing that
 * product's sub-pendings. Before it builds the nested adapter, getView copies the product's name
 * and first image into each SubPendings, so the nested rows' click handler can read the name for
 * its analytics event. Rows are reused through a ViewHolder kept as the view tag.
 */
package com.fendadex.ScanCode.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.fendadex.ScanCode.MyListView;
import com.fendadex.ScanCode.ProductMoreModel;
import com.fendadex.godsale.R;

import java.util.List;

/**
 * @Description: 产品悬浮布局的
 */
public class DialogMoreAdapter extends BaseAdapter {
    /**
     * May be null, in which case getCount reports zero rows and getView is not reached.
     */
    private List<ProductMoreModel> dataModel;
    private LayoutInflater inflater;
    /**
     * Passed on to each nested adapter and used as the Glide load context.
     */
    private Context context;

    public DialogMoreAdapter(Context context, List<ProductMoreModel> dataModel) {
        this.context =context;
        this.inflater = LayoutInflater.from(context);
        this.dataModel = dataModel;

    }


    @Override
    public int getCount() {
        return dataModel != null ? dataModel.size() : 0;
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
        // Only a freshly inflated row looks up its child views; a recycled row takes them back
        // from its tag.
        if (view == null) {
            viewHolder = new ViewHolder();
            view = inflater.inflate(R.layout.dialog_more_item, null);
            viewHolder.shopTypeListView = view.findViewById(R.id.toShopTypeLv);
            viewHolder.productImage = view.findViewById(R.id.toImg);
            viewHolder.productNameText = view.findViewById(R.id.toProductNameTv);
            viewHolder.statusLayout = view.findViewById(R.id.re_no_on);
            viewHolder.recycleIcon = view.findViewById(R.id.iv_recycle);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        ProductMoreModel model = dataModel.get(position);
        // A status of "-1" shows the overlay, and any other value, null included, hides it. Both
        // branches are needed because a recycled row keeps the visibility of the product it showed
        // before.
        if (TextUtils.equals(model.getStatus(), "-1")) {
            viewHolder.statusLayout.setVisibility(View.VISIBLE);
        } else {
            viewHolder.statusLayout.setVisibility(View.GONE);
        }
        // The recycle icon appears only when the recycle status is exactly "1".
        if (TextUtils.equals(model.getRecycleStatus(), "1")) {
            viewHolder.recycleIcon.setVisibility(View.VISIBLE);
        } else {
            viewHolder.recycleIcon.setVisibility(View.GONE);
        }
        /**
         * 把名称传给subpendings用来传参sensors data
         */
        List<ProductMoreModel.SubPendings> subPendingList = model.getSubPendings();
        // This writes into the model objects that the nested adapter reads. Repeating it on every
        // bind gives the same values each time.
        for (ProductMoreModel.SubPendings subPendings : subPendingList) {
            subPendings.setName(model.getName());
            subPendings.setFirstImg(model.getFirstImg());
        }
        // A new nested adapter is built on every bind because a recycled row may now show a
        // different product.
        DialogMoreTypeAdapter typeAdapter = new DialogMoreTypeAdapter(context, model, subPendingList);
        viewHolder.shopTypeListView.setAdapter(typeAdapter);

        // No separator is added, so a name "Cola" and spec "330ml" show as "Cola330ml".
        viewHolder.productNameText.setText(model.getName() + model.getSpecValue());
        // The image is center-cropped first and then given corners of radius 4 pixels, so the
        // rounding applies to the cropped image.
        if (context != null){
            Glide.with(context).load(model.getFirstImg()).apply(new RequestOptions()
                    .transforms(new CenterCrop(), new RoundedCorners(4)))
                    .into(viewHolder.productImage);
        }
        return view;
    }

    class ViewHolder {
        MyListView shopTypeListView;
        ImageView productImage;
        TextView productNameText;
        RelativeLayout statusLayout;
        ImageView recycleIcon;
    }

}
