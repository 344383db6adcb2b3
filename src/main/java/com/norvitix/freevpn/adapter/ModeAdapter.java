/*
 * Binds ModeBean items to list rows through BaseQuickAdapter, each row being a title TextView and
 * a divider. The adapter keeps one selected mode string and one enabled flag that apply to every
 * row. Either setter stores its value and rebinds all rows, so convert applies the new value
 * everywhere.
 */
package com.norvitix.freevpn.adapter;

import android.text.TextUtils;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.norvitix.freevpn.bean.ModeBean;

import de.blinkt.openvpn.R;

import java.util.List;

public class ModeAdapter extends BaseQuickAdapter<ModeBean, BaseViewHolder> {

    private String selectedMode;
    private boolean enabled = true;

    public ModeAdapter(List<ModeBean> items) {
        super(R.layout.layout_item_mode, items);
    }

    @Override protected void convert(BaseViewHolder holder, ModeBean item) {
        TextView tvTitle = holder.getView(R.id.tvTitle);
        tvTitle.setText(item.getModeTitleResId());
        tvTitle.setEnabled(enabled);
        // Selection compares mode strings with TextUtils.equals, so a null selectedMode matches an
        // item whose mode is also null.
        tvTitle.setSelected(TextUtils.equals(item.getMode(), selectedMode));
        // the last item has no divider below it
        holder.setVisible(R.id.divider, holder.getAdapterPosition() != getItemCount() - 1);
    }

    public void setSelectedMode(String selectedMode) {
        this.selectedMode = selectedMode;
        notifyDataSetChanged();
    }

    public void setItemsEnabled(boolean enable) {
        this.enabled = enable;
        notifyDataSetChanged();
    }
}
