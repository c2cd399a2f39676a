/*
 * Parses JSON into a tree of Node objects and shows it with one TextView per visible node. roots
 * holds the parsed tree. rows holds the visible nodes in order, and refresh rebuilds it by walking
 * roots depth-first, going only into expanded nodes. A tap toggles a node and calls refresh; any
 * change to expanded state needs a refresh to show.
 */
package com.baidu.ailegal.debug.json.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Shows a JSON text as a tree: one row a value, objects and arrays fold and unfold on a tap.
 */
public class JsonRecyclerView extends RecyclerView {

    /**
     * One tree entry. Its label is "key: value" or a size such as "{3}" or "[2]", depth sets its
     * indent, and a scalar has no children.
     */
    private static class Node {
        final String label;
        final int depth;
        final List<Node> children = new ArrayList<>();
        /**
         * Starts false, so a freshly built tree shows only its root rows.
         */
        boolean expanded;

        Node(String label, int depth) {
            this.label = label;
            this.depth = depth;
        }
    }

    private final List<Node> roots = new ArrayList<>();

    /**
     * Rebuilt from roots by refresh; the adapter reads it by position.
     */
    private final List<Node> rows = new ArrayList<>();

    public JsonRecyclerView(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context));
        setAdapter(new Adapter<ViewHolder>() {
            @NonNull
            @Override
            public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                TextView text = new TextView(parent.getContext());
                text.setTextSize(12);
                return new ViewHolder(text) {
                };
            }

            @Override
            public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
                Node node = rows.get(position);
                TextView text = (TextView) holder.itemView;
                // A node with no children, including an empty object or array, gets two spaces; an
                // open node gets "- " and a closed one "+ ".
                String mark = node.children.isEmpty() ? "  " : node.expanded ? "- " : "+ ";
                // Indent is 32 px per level, so depth 2 starts 64 px in.
                text.setPadding(node.depth * 32, 4, 0, 4);
                text.setText(mark + node.label);
                // Tapping a leaf flips expanded too, but nothing visible changes because it has no
                // children.
                text.setOnClickListener(v -> {
                    node.expanded = !node.expanded;
                    refresh();
                });
            }

            @Override
            public int getItemCount() {
                return rows.size();
            }
        });
    }

    /**
     * Shows the JSON folded to its first level; a text that is no JSON shows as one row.
     */
    public void setJsonData(String json) {
        roots.clear();
        try {
            // The text becomes one root with an empty key, so its label has no prefix.
            roots.add(build("", new JSONTokener(json).nextValue(), 0));
        } catch (Exception e) {
            // On any parse failure the raw text becomes a single row.
            roots.add(new Node(String.valueOf(json), 0));
        }
        refresh();
    }

    /**
     * Opens every node at every depth, then rebuilds rows once.
     */
    public void expandAll() {
        for (Node root : roots) {
            expand(root);
        }
        refresh();
    }

    private static void expand(Node node) {
        node.expanded = true;
        for (Node child : node.children) {
            expand(child);
        }
    }

    /**
     * Works recursively: objects and arrays are labelled with their size and get one child per
     * member at depth + 1. For example, {"a":[1,2]} gives "{1}", "a: [2]", "0: 1" and "1: 2".
     */
    private static Node build(String key, Object value, int depth) throws Exception {
        String prefix = key.isEmpty() ? "" : key + ": ";
        if (value instanceof JSONObject) {
            JSONObject object = (JSONObject) value;
            Node node = new Node(prefix + "{" + object.length() + "}", depth);
            for (Iterator<String> it = object.keys(); it.hasNext(); ) {
                String name = it.next();
                node.children.add(build(name, object.get(name), depth + 1));
            }
            return node;
        }
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            Node node = new Node(prefix + "[" + array.length() + "]", depth);
            for (int i = 0; i < array.length(); i++) {
                node.children.add(build(String.valueOf(i), array.get(i), depth + 1));
            }
            return node;
        }
        // Scalars are printed by string concatenation, so a JSON null shows as "null".
        return new Node(prefix + value, depth);
    }

    private void refresh() {
        rows.clear();
        for (Node root : roots) {
            collect(root);
        }
        // Rebinds in full, so every change redraws all rows.
        getAdapter().notifyDataSetChanged();
    }

    /**
     * Walks in pre-order: a node is listed before its children, which matches the indented tree.
     */
    private void collect(Node node) {
        rows.add(node);
        if (node.expanded) {
            for (Node child : node.children) {
                collect(child);
            }
        }
    }
}
