/*
 * Editor for extra mtop request headers held in the static map MtopHeaderUtils.mockAddHeader. The
 * screen copies the map into a list of mutable Pair rows and shows each row as key and value
 * fields. Their text watchers write edits straight back into that Pair, and rows can be added or
 * removed. Reset rebuilds the list from the map and discards unsaved edits; save replaces the
 * whole map with the complete rows and closes the screen.
 */
package com.milavan.netcom.activity.mock;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.milavan.netcom.request.MtopHeaderUtils;
import com.milavan.station.netcom.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * mtop请求时的头设置
 */
public class MtopHeaderSettingActivity extends Activity {

    private RecyclerView rvMtopHeader;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acitivity_mtop_add_header);
        rvMtopHeader = (RecyclerView) findViewById(R.id.rv_mtop_header);
        rvMtopHeader.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        MtopHeaderAdapter adapter = new MtopHeaderAdapter();
        rvMtopHeader.setAdapter(adapter);
        // Rows are fresh copies of the map entries, so edits never touch the map until save.
        adapter.setData(nowDatas());
        findViewById(R.id.btn_reset).setOnClickListener(v -> adapter.setData(nowDatas()));
        findViewById(R.id.btn_add).setOnClickListener(v -> adapter.addItem());
        findViewById(R.id.btn_save).setOnClickListener(v -> {
            // Rows with an empty key or value are dropped, and for a repeated key the later row
            // wins: rows ("a","1"), ("a","2") and ("b","") leave the map as {a=2}.
            Map<String, String> tempMtopAdd = new HashMap<>();
            for (Pair<String, String> data : adapter.data) {
                if (!TextUtils.isEmpty(data.first) && !TextUtils.isEmpty(data.second)) {
                    tempMtopAdd.put(data.first, data.second);
                }
            }
            // Clearing before putAll makes the map hold exactly the saved rows, so a header
            // removed from the list also disappears from the map.
            MtopHeaderUtils.mockAddHeader.clear();
            MtopHeaderUtils.mockAddHeader.putAll(tempMtopAdd);
            finish();
        });
    }

    private ArrayList<Pair<String, String>> nowDatas() {
        ArrayList<Pair<String, String>> data = new ArrayList<>();
        for (Map.Entry<String, String> entry : MtopHeaderUtils.mockAddHeader.entrySet()) {
            data.add(new Pair<>(entry.getKey(), entry.getValue()));
        }
        return data;
    }

    private static final class MtopHeaderAdapter extends RecyclerView.Adapter<HeaderViewHolder> {

        /**
         * The adapter keeps the same list instance for its whole life. setData replaces the
         * contents, not the reference, so the save handler reading adapter.data always sees the
         * current rows.
         */
        private final List<Pair<String, String>> data;

        public MtopHeaderAdapter() {
            this.data = new ArrayList<>();
        }

        public void setData(List<Pair<String, String>> list) {
            data.clear();
            data.addAll(list);
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public HeaderViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.mtop_add_header_item, parent, false);
            return new HeaderViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull HeaderViewHolder holder, int position) {
            holder.bind(data.get(position), this, position);
        }

        @Override
        public int getItemCount() {
            return data.size();
        }

        /**
         * A full refresh, rather than a single-item removal notice, makes every visible row
         * rebind, so each remove button captures its new position again.
         */
        void remove(int position) {
            data.remove(position);
            notifyDataSetChanged();
        }

        void addItem() {
            // New rows start empty and are skipped on save unless both fields get filled in.
            data.add(new Pair<>("", ""));
            notifyDataSetChanged();
        }
    }

    private static final class HeaderViewHolder extends RecyclerView.ViewHolder {

        final EditText etKey;
        final EditText etValue;
        final Button btnRemove;

        public HeaderViewHolder(@NonNull View itemView) {
            super(itemView);
            etKey = (EditText) itemView.findViewById(R.id.et_key);
            etValue = (EditText) itemView.findViewById(R.id.et_value);
            btnRemove = (Button) itemView.findViewById(R.id.btn_remove);
        }

        /**
         * Each field's current watcher is stored as its view tag, which is how the next bind on a
         * recycled holder finds that watcher and detaches it. Only the watcher for the row now
         * shown stays attached.
         */
        void bind(Pair<String, String> data, MtopHeaderAdapter adapter, int position) {
            // 更新数据，先移除旧的监听，避免 setText 把新内容写回上一次绑定的数据
            TextWatcher keyWatcher = new TextWatcherAdapter() {
                @Override
                public void afterTextChanged(Editable s) {
                    data.first = s.toString();
                }
            };
            if (etKey.getTag() != null && etKey.getTag() instanceof TextWatcherAdapter) {
                etKey.removeTextChangedListener(((TextWatcher) etKey.getTag()));
            }
            etKey.setText(data.first);
            etKey.addTextChangedListener(keyWatcher);
            etKey.setTag(keyWatcher);

            TextWatcher valueWatcher = new TextWatcherAdapter() {
                @Override
                public void afterTextChanged(Editable s) {
                    data.second = s.toString();
                }
            };
            if (etValue.getTag() != null && etValue.getTag() instanceof TextWatcherAdapter) {
                etValue.removeTextChangedListener(((TextWatcher) etValue.getTag()));
            }
            etValue.setText(data.second);
            etValue.addTextChangedListener(valueWatcher);
            etValue.setTag(valueWatcher);

            // The position is fixed at bind time, so it stays valid only because every list change
            // triggers a full rebind.
            btnRemove.setOnClickListener(v -> adapter.remove(position));
        }
    }

    /**
     * Mutable, so the watchers can update a row in place; equality and hash follow the fields'
     * current values.
     */
    public static class Pair<F, S> {
        public F first;
        public S second;

        public Pair(F first, S second) {
            this.first = first;
            this.second = second;
        }

        @Override
        public boolean equals(Object o) {
            if (!(o instanceof Pair)) {
                return false;
            } else {
                Pair<?, ?> p = (Pair<?, ?>) o;
                return Objects.equals(p.first, this.first) && Objects.equals(p.second, this.second);
            }
        }

        @Override
        public int hashCode() {
            // XOR of the two field hashes, with null counting as 0. Equal fields cancel out, so
            // ("a","a") hashes to 0, as does (null,null).
            return (this.first == null ? 0 : this.first.hashCode()) ^ (this.second == null ? 0 : this.second.hashCode());
        }

        @Override
        public String toString() {
            return "Pair{" + this.first + " " + this.second + "}";
        }

        public static <A, B> Pair<A, B> create(A a, B b) {
            return new Pair<>(a, b);
        }
    }
}
