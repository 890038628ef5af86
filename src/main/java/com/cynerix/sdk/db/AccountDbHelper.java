package com.cynerix.sdk.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.cynerix.sdk.model.CachedAccount;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地保存的登录账号
 */
public class AccountDbHelper extends SQLiteOpenHelper {
	private static AccountDbHelper instance;

	private AccountDbHelper(Context context) {
		super(context, "sdk_accounts.db", null, 1);
	}

	public static synchronized AccountDbHelper getInstance(Context context) {
		if (null == instance) {
			instance = new AccountDbHelper(context.getApplicationContext());
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE account (name TEXT PRIMARY KEY, password TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public boolean hasAccount(String account) {
		Cursor cursor = getReadableDatabase().rawQuery("SELECT 1 FROM account WHERE name = ?", new String[] { account });
		try {
			return cursor.moveToFirst();
		} finally {
			cursor.close();
		}
	}

	public void saveAccount(String account, String password) {
		ContentValues values = new ContentValues();
		values.put("name", account);
		values.put("password", password);
		getWritableDatabase().insertWithOnConflict("account", null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}

	public void deleteAccount(String account) {
		getWritableDatabase().delete("account", "name = ?", new String[] { account });
	}

	// 最近保存的在前（替换的行获得新的rowid）
	public List<CachedAccount> getAccounts() {
		List<CachedAccount> accounts = new ArrayList<CachedAccount>();
		Cursor cursor = getReadableDatabase().rawQuery("SELECT name, password FROM account ORDER BY rowid DESC", null);
		while (cursor.moveToNext()) {
			CachedAccount item = new CachedAccount();
			item.account = cursor.getString(0);
			item.password = cursor.getString(1);
			accounts.add(item);
		}
		cursor.close();
		return accounts;
	}

	public CachedAccount getCachedAccount() {
		List<CachedAccount> accounts = getAccounts();
		return accounts.isEmpty() ? null : accounts.get(0);
	}
}
