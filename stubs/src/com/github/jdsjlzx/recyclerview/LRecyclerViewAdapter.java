// Stand-in for the LRecyclerView library's adapter (com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter):
// wraps the list's own adapter, adds the refresh header row and the footer row LRecyclerView shows,
// forwards the inner adapter's change notifications and reports item clicks by inner position.
package com.github.jdsjlzx.recyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.github.jdsjlzx.interfaces.OnItemClickListener;

/**
 * Unlike the library's adapter, which holds a refresh header view plus any header and footer views
 * added through addHeaderView and addFooterView, this stub builds its header and footer rows
 * itself. Each is a single centered TextView, present only while its text is non-null. There is no
 * way to add your own header or footer views, so item positions are offset by at most one header
 * row.
 */
public class LRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_HEADER = Integer.MIN_VALUE;
    private static final int TYPE_FOOTER = Integer.MIN_VALUE + 1;

    private final RecyclerView.Adapter<RecyclerView.ViewHolder> inner;
    private OnItemClickListener onItemClickListener;
    /** Text of the header and footer rows; null hides the row. */
    private String headerText;
    private String footerText;
    private View.OnClickListener footerClick;
    private int headerTextColor;
    private int headerBackground;
    private int footerTextColor;
    private int footerBackground;

    static class RowHolder extends RecyclerView.ViewHolder {
        final TextView text;

        RowHolder(TextView text) {
            super(text);
            this.text = text;
        }
    }

    @SuppressWarnings("unchecked")
    public LRecyclerViewAdapter(RecyclerView.Adapter innerAdapter) {
        inner = innerAdapter;
        inner.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                notifyItemRangeChanged(positionStart + headerCount(), itemCount);
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
                notifyItemRangeChanged(positionStart + headerCount(), itemCount, payload);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                notifyItemRangeInserted(positionStart + headerCount(), itemCount);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyItemRangeRemoved(positionStart + headerCount(), itemCount);
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                notifyItemMoved(fromPosition + headerCount(), toPosition + headerCount());
            }
        });
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
        notifyDataSetChanged();
    }

    int getInnerItemCount() {
        return inner.getItemCount();
    }

    void setHeader(String text) {
        headerText = text;
        notifyDataSetChanged();
    }

    void setFooter(String text, View.OnClickListener click) {
        footerText = text;
        footerClick = click;
        notifyDataSetChanged();
    }

    void setHeaderColors(int textColor, int background) {
        headerTextColor = textColor;
        headerBackground = background;
        notifyDataSetChanged();
    }

    void setFooterColors(int textColor, int background) {
        footerTextColor = textColor;
        footerBackground = background;
        notifyDataSetChanged();
    }

    private int headerCount() {
        return headerText == null ? 0 : 1;
    }

    @Override
    public int getItemCount() {
        return headerCount() + inner.getItemCount() + (footerText == null ? 0 : 1);
    }

    @Override
    public int getItemViewType(int position) {
        if (position < headerCount()) {
            return TYPE_HEADER;
        }
        int innerPosition = position - headerCount();
        if (innerPosition >= inner.getItemCount()) {
            return TYPE_FOOTER;
        }
        return inner.getItemViewType(innerPosition);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER || viewType == TYPE_FOOTER) {
            TextView row = new TextView(parent.getContext());
            int padding = (int) (14 * parent.getResources().getDisplayMetrics().density);
            row.setPadding(padding, padding, padding, padding);
            row.setGravity(Gravity.CENTER);
            row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            return new RowHolder(row);
        }
        return inner.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        int type = getItemViewType(position);
        if (type == TYPE_HEADER || type == TYPE_FOOTER) {
            TextView row = ((RowHolder) holder).text;
            boolean header = type == TYPE_HEADER;
            row.setText(header ? headerText : footerText);
            if (header ? headerTextColor != 0 : footerTextColor != 0) {
                row.setTextColor(header ? headerTextColor : footerTextColor);
            }
            row.setBackgroundColor(header ? headerBackground : footerBackground);
            row.setOnClickListener(header ? null : footerClick);
            row.setClickable(!header && footerClick != null);
            return;
        }
        inner.onBindViewHolder(holder, position - headerCount());
        if (onItemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int innerPosition = holder.getAdapterPosition() - headerCount();
                    if (innerPosition >= 0 && innerPosition < inner.getItemCount()) {
                        onItemClickListener.onItemClick(v, innerPosition);
                    }
                }
            });
        }
    }
}
