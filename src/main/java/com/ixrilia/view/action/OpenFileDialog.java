/*
 * Builds a file-browser dialog over the external-storage directory. createDialog creates a
 * ListView backed by a SimpleAdapter over a row list that fill rebuilds in place for the current
 * folder. The click listener either re-fills that list for a tapped folder or returns the tapped
 * file through the callback. The current folder lives in a one-slot array shared between
 * createDialog and its listener, and the suffix list is lowercased once so it matches the
 * lowercased file names.
 */
package com.ixrilia.view.action;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * File picker dialog that browses from the external-storage root and shows folders and the files
 * whose extension is in the ";"-separated suffix list. Picking a file hands its "path" and "name"
 * to the callback and closes the dialog.
 */
public class OpenFileDialog {

    /**
     * Receives a Bundle with "path" (the absolute path) and "name" (the file name) once a file is
     * tapped.
     */
    public interface CallbackBundle {
        void callback(Bundle bundle);
    }

    /**
     * Display name of the row that jumps back to the storage root, and the images key for its
     * icon.
     */
    private static final String ROOT = "sdcard/";
    /**
     * Display name of the row that goes up one folder, and the images key for its icon.
     */
    private static final String PARENT = "..";
    /**
     * The images key for every folder row's icon.
     */
    private static final String FOLDER = ".";

    public static Dialog createDialog(int id, Context context, String title, final CallbackBundle callback,
            String suffix, final Map<String, Integer> images) {
        // Lowercased so that, for example, ".PNG;" in the caller's list still matches a file named
        // "a.png".
        final String exts = suffix.toLowerCase(Locale.US);
        final String root = Environment.getExternalStorageDirectory().getPath();
        final ListView listView = new ListView(context);
        final AlertDialog dialog = new AlertDialog.Builder(context).setTitle(title).setView(listView).create();
        // One-slot array so the anonymous click listener can change the current folder.
        final String[] current = {root};
        final List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        // Binds each row's "img" value to the icon and its "name" value to the text of the
        // built-in list item layout.
        final SimpleAdapter adapter = new SimpleAdapter(context, rows, android.R.layout.activity_list_item,
                new String[]{"img", "name"}, new int[]{android.R.id.icon, android.R.id.text1});
        listView.setAdapter(adapter);
        // The first listing is built before the dialog is shown, starting at the root.
        fill(rows, current[0], root, exts, images);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
                // Every row, including the root and ".." rows, carries a "path", so the same
                // lookup serves navigation and picking.
                File file = new File((String) rows.get(position).get("path"));
                if (file.isDirectory()) {
                    current[0] = file.getPath();
                    fill(rows, current[0], root, exts, images);
                    // fill changes the list the adapter already holds, so the adapter must be told
                    // before the view redraws.
                    adapter.notifyDataSetChanged();
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("path", file.getAbsolutePath());
                    bundle.putString("name", file.getName());
                    callback.callback(bundle);
                    // Dismissed only after the callback has run.
                    dialog.dismiss();
                }
            }
        });
        return dialog;
    }

    private static void fill(List<Map<String, Object>> rows, String path, String root, String suffix,
            Map<String, Integer> images) {
        // Cleared first, because the same list object is reused for every folder.
        rows.clear();
        // The root and ".." rows appear only below the root, so the user cannot climb above it.
        if (!path.equals(root)) {
            rows.add(row(ROOT, root, images.get(ROOT)));
            rows.add(row(PARENT, new File(path).getParent(), images.get(PARENT)));
        }
        File[] files = new File(path).listFiles();
        // An unreadable folder returns null; it still shows the root and ".." rows, so the user
        // can leave it.
        if (files == null) {
            return;
        }
        // Sorted by pathname, so folders and files each come out in name order.
        Arrays.sort(files);
        // Matching files are gathered apart and appended after the loop, so all folders come
        // before any file.
        List<Map<String, Object>> plain = new ArrayList<Map<String, Object>>();
        for (File f : files) {
            if (f.isDirectory()) {
                rows.add(row(f.getName(), f.getPath(), images.get(FOLDER)));
                continue;
            }
            String name = f.getName().toLowerCase(Locale.US);
            int dot = name.lastIndexOf('.');
            // A name with no dot gets an empty extension; it is shown only when the suffix list is
            // empty.
            String ext = dot >= 0 ? name.substring(dot + 1) : "";
            // An extension matches only as "." + ext + ";" in the list, so with ".jpg;.png;" the
            // file "b.jpg" gives ext "jpg" and ".jpg;" is found.
            if (suffix.length() == 0 || (dot >= 0 && suffix.contains("." + ext + ";"))) {
                Integer icon = images.get(ext);
                // An extension with no icon of its own falls back to the icon stored under the
                // empty-string key.
                plain.add(row(f.getName(), f.getPath(), icon != null ? icon : images.get("")));
            }
        }
        rows.addAll(plain);
    }

    /**
     * One adapter row: the shown name, the path used on tap, and the icon, which may be null.
     */
    private static Map<String, Object> row(String name, String path, Integer icon) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("name", name);
        map.put("path", path);
        map.put("img", icon);
        return map;
    }
}
