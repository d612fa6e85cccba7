/*
 * Keeps the headers in one list and the items in mObjects, and orders them in the list with
 * headers first. Adapter position p is header p when p < headers.size(), and otherwise item p -
 * headers.size(). Each data method changes mObjects and then calls the matching notify method with
 * the header count added. Changes must therefore go through these methods for the RecyclerView to
 * stay in step. onCreateViewHolder tells header holders from item holders by view type, and
 * onBindViewHolder calls either the header's onBindView or the holder's setData.
 */
package com.ixletro.video.widget.easyrecyclerview.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * List adapter over a list of T, with optional header views above the items. Subclasses only
 * create the holders; the adapter hands each holder its item. Positions given to the data
 * methods and to the click listeners count items only, not headers.
 */
public abstract class RecyclerArrayAdapter<T> extends RecyclerView.Adapter<BaseViewHolder> {

    public interface ItemView {
        View onCreateView(ViewGroup parent);

        void onBindView(View headerView);
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public interface OnItemLongClickListener {
        boolean onItemLongClick(int position, View view);
    }

    /**
     * Header i uses view type HEADER_TYPE_BASE + i, far from the 0 of the items.
     */
    private static final int HEADER_TYPE_BASE = -10000;

    protected List<T> mObjects;
    protected Context mContext;
    private final List<ItemView> headers = new ArrayList<>();
    private OnItemClickListener mItemClickListener;
    private OnItemLongClickListener mItemLongClickListener;

    public RecyclerArrayAdapter(Context context) {
        mContext = context;
        mObjects = new ArrayList<>();
    }

    /**
     * Called by onCreateViewHolder for every view type that is not a header; the capital O keeps
     * it apart from the RecyclerView override.
     */
    public abstract BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType);

    public void addHeader(ItemView view) {
        headers.add(view);
        // The new header goes after the existing ones and before every item. For example, with two
        // headers already, the third is announced at position 2 and all items move down by one.
        notifyItemInserted(headers.size() - 1);
    }

    public void add(T object) {
        mObjects.add(object);
        // With 1 header and 3 items before the add, the new item is item 3 and adapter position 1
        // + 4 - 1 = 4.
        notifyItemInserted(headers.size() + mObjects.size() - 1);
    }

    public void addAll(Collection<? extends T> collection) {
        if (collection == null || collection.isEmpty()) {
            return;
        }
        // The old size is read before addAll because it is where the new range starts. With 1
        // header and 5 items, adding 3 announces positions 6 to 8.
        int start = mObjects.size();
        mObjects.addAll(collection);
        notifyItemRangeInserted(headers.size() + start, collection.size());
    }

    public void insert(T object, int index) {
        // index counts items only. An index out of range throws from the list before any notify is
        // sent.
        mObjects.add(index, object);
        notifyItemInserted(headers.size() + index);
    }

    public void insertAll(Collection<? extends T> collection, int index) {
        if (collection == null || collection.isEmpty()) {
            return;
        }
        mObjects.addAll(index, collection);
        notifyItemRangeInserted(headers.size() + index, collection.size());
    }

    public void remove(int position) {
        mObjects.remove(position);
        notifyItemRemoved(headers.size() + position);
    }

    public void clear() {
        // The count is taken before clear(), which sets the size to 0; with no items an empty
        // range is announced.
        int count = mObjects.size();
        mObjects.clear();
        notifyItemRangeRemoved(headers.size(), count);
    }

    public int getCount() {
        return mObjects.size();
    }

    public T getItem(int position) {
        return mObjects.get(position);
    }

    public List<T> getAllData() {
        // Returns a copy, so changes to it never reach the adapter.
        return new ArrayList<>(mObjects);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mItemClickListener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        mItemLongClickListener = listener;
    }

    @Override
    public int getItemCount() {
        return headers.size() + mObjects.size();
    }

    @Override
    public int getItemViewType(int position) {
        // With 2 headers, positions 0 and 1 get types -10000 and -9999, and every item gets 0.
        return position < headers.size() ? HEADER_TYPE_BASE + position : 0;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // This reverses getItemViewType. Any type from -10000 up to -10000 + headers.size() - 1 is
        // read as a header, so item types must stay outside that range.
        int header = viewType - HEADER_TYPE_BASE;
        if (header >= 0 && header < headers.size()) {
            return new BaseViewHolder(headers.get(header).onCreateView(parent));
        }
        final BaseViewHolder holder = OnCreateViewHolder(parent, viewType);
        // The listeners are read at click time, so setting them after the rows exist still works.
        holder.itemView.setOnClickListener(v -> {
            // The position is read at click time, so it reflects inserts and removes made after
            // binding. A holder that is not in the adapter gives -1, which makes the position
            // negative, and the click is dropped.
            int position = holder.getAdapterPosition() - headers.size();
            if (mItemClickListener != null && position >= 0) {
                mItemClickListener.onItemClick(position);
            }
        });
        holder.itemView.setOnLongClickListener(v -> {
            int position = holder.getAdapterPosition() - headers.size();
            // Without a listener this returns false, so the long press is not consumed.
            return mItemLongClickListener != null && position >= 0
                    && mItemLongClickListener.onItemLongClick(position, v);
        });
        return holder;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        if (position < headers.size()) {
            headers.get(position).onBindView(holder.itemView);
            return;
        }
        // Turns the adapter position into an item index by skipping the headers.
        holder.setData(getItem(position - headers.size()));
    }
}
