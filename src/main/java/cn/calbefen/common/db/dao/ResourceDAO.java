/*
 * Maps tbl_resource rows to ResourceTO and back through a DBHelper owned by this instance. Writes
 * and queries lock on the DAO object, so two DAO instances do not exclude each other.
 */
package cn.calbefen.common.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.calbefen.common.db.DBHelper;
import cn.calbefen.common.model.ResourceTO;

import java.util.ArrayList;
import java.util.List;

/**
 * tbl_resource的读写
 */
public class ResourceDAO {
    private final DBHelper helper;

    public ResourceDAO(Context ctx) {
        helper = new DBHelper(ctx);
    }

    /**
     * A null id becomes the text "null", which matches no integer id, so the result is null.
     */
    public ResourceTO get(Long id) {
        List<ResourceTO> list = rawQuery("select * from tbl_resource where id=?",
                new String[] { String.valueOf(id) });
        return list.isEmpty() ? null : list.get(0);
    }

    public synchronized void insertOrUpdate(ResourceTO res) {
        ContentValues values = new ContentValues();
        // With CONFLICT_REPLACE, a row that already has this id is deleted and the new one is
        // written in its place. A null id inserts a new row instead.
        values.put("id", res.getId());
        values.put("name", res.getName());
        values.put("file_path", res.getFilePath());
        values.put("version", res.getVersion());
        values.put("type", res.getType());
        helper.getWritableDatabase().insertWithOnConflict("tbl_resource", null, values,
                SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * The SQL must return all five columns by name; a missing column makes getColumnIndexOrThrow
     * throw IllegalArgumentException.
     */
    public synchronized List<ResourceTO> rawQuery(String sql, String[] args) {
        List<ResourceTO> list = new ArrayList<ResourceTO>();
        Cursor c = helper.getReadableDatabase().rawQuery(sql, args);
        try {
            while (c.moveToNext()) {
                ResourceTO res = new ResourceTO();
                res.setId(c.getLong(c.getColumnIndexOrThrow("id")));
                res.setName(c.getString(c.getColumnIndexOrThrow("name")));
                res.setFilePath(c.getString(c.getColumnIndexOrThrow("file_path")));
                int i = c.getColumnIndexOrThrow("version");
                // Uses isNull first because getInt returns 0 for SQL NULL, which would make an
                // unknown version look like version 0.
                res.setVersion(c.isNull(i) ? null : c.getInt(i));
                i = c.getColumnIndexOrThrow("type");
                res.setType(c.isNull(i) ? null : c.getInt(i));
                list.add(res);
            }
        } finally {
            // The cursor is closed even when a row fails to map.
            c.close();
        }
        return list;
    }
}
