/*
 * Keeps a single login token row in the token table. save deletes every row and inserts a new one
 * with _id fixed at 1, and the update methods match that row by _id. Account info is stored as
 * Gson JSON in user_info and parsed back on read. Columns are read by index, so readToken depends
 * on the column order in createTokenTable.
 */
package com.garretix.easygame.database.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.garretix.easygame.bean.AccountInfo;
import com.garretix.easygame.bean.Token;

import java.util.ArrayList;
import java.util.List;

public class TokenDao extends BaseDao<Token> {
    public TokenDao(Context context) {
        super(context);
    }

    public long save(Token token) {
        // Clearing first keeps the table to one row and avoids a clash on the UNIQUE user_id.
        clearAll();
        return super.insert("token", token);
    }

    @Override
    public ContentValues toContentValues(Token token) {
        ContentValues contentValues = new ContentValues();
        // The fixed _id of 1 is the value every update method matches on.
        contentValues.put("_id",1);
        contentValues.put("user_id", token.userId);
        contentValues.put("device_id", token.deviceId);
        contentValues.put("access_token", token.accessToken);
        contentValues.put("access_token_expires_in", token.expiresIn);
        contentValues.put("refresh_token", token.refreshToken);
        contentValues.put("add_time", System.currentTimeMillis());
        // Without account info, user_info is left null.
        if (token.accountInfo != null) {
            Gson gson = new Gson();
            contentValues.put("user_info", gson.toJson(token.accountInfo));
        }
        return contentValues;
    }

    public int updateWhere(ContentValues contentValues, String whereColumn, String arg) {
        return accessor.updateWhere("token", contentValues, whereColumn + "=?", arg);
    }

    public int clearAll() {
        return accessor.deleteAll("token");
    }

    @Override
    public List<Token> fromCursor(Cursor cursor) {
        ArrayList<Token> tokenList = new ArrayList<>();
        if (cursor.moveToFirst()) {
            do {
                tokenList.add(readToken(cursor));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return tokenList;
    }

    private Token readToken(Cursor cursor) {
        Token token = new Token();
        // Indexes 0 (_id), 6 and 7 are not read. Index 9 is add_time, so refresh_time holds the
        // last write time in milliseconds.
        token.userId = cursor.getString(1);
        token.deviceId = cursor.getString(2);
        token.accessToken = cursor.getString(3);
        token.expiresIn = cursor.getInt(4);
        token.refreshToken = cursor.getString(5);
        Gson gson = new Gson();
        // Gson returns null for a null user_info, which leaves accountInfo null.
        token.accountInfo = gson.fromJson(cursor.getString(8), AccountInfo.class);
        token.refresh_time = cursor.getLong(9);
        return token;
    }

    public List<Token> findAllNewestFirst() {
        // Sorted newest add_time first. After save the table holds at most one row.
        return super.queryOrdered("token", "add_time", true);
    }

    public int updateAccessToken(Token token) {
        ContentValues contentValues = new ContentValues();
        // An empty device id keeps the stored one.
        if (!TextUtils.isEmpty(token.deviceId)) {
            contentValues.put("device_id", token.deviceId);
        }
        contentValues.put("access_token", token.accessToken);
        contentValues.put("access_token_expires_in", token.expiresIn);
        contentValues.put("add_time", System.currentTimeMillis());
        // Returns 0 when no token row exists, because nothing matches _id 1.
        return updateWhere(contentValues, "_id", String.valueOf(1));
    }

    public int updateRefreshToken(Token token) {
        ContentValues contentValues = new ContentValues();
        if (!TextUtils.isEmpty(token.userId)) {
            contentValues.put("user_id", token.userId);
        }
        contentValues.put("access_token", token.accessToken);
        contentValues.put("access_token_expires_in", token.expiresIn);
        contentValues.put("refresh_token", token.refreshToken);
        contentValues.put("add_time", System.currentTimeMillis());

        if (token.accountInfo != null) {
            Gson gson = new Gson();
            contentValues.put("user_info", gson.toJson(token.accountInfo));
        }
        return updateWhere(contentValues, "_id", String.valueOf(1));
    }

    public int updateAccountInfo(AccountInfo info) {
        if (info != null) {
            ContentValues contentValues = new ContentValues();
            Gson gson = new Gson();
            contentValues.put("user_info", gson.toJson(info));
           return  updateWhere(contentValues, "_id", String.valueOf(1));
        }
        // -1 marks null info, which is distinct from 0 rows updated.
        return -1;

    }

}
