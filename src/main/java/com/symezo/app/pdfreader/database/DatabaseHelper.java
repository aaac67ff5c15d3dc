/*
 * Stores PDF history and bookmarks in one SQLite database that all callers share through a single
 * lazily created instance. Three tables hold recently opened files (path, image path, md5 and a
 * text timestamp), files found by a scan (path and md5), and bookmarks (md5, title and page). The
 * two list readers find rows whose file is gone from disk and pass their paths to
 * deletePdfRecords, which removes them from both file tables. An optional UpgradeListener is told
 * when onUpgrade begins, and through notifyUpgradeFinished when the upgraded database has been
 * opened.
 */
package com.symezo.app.pdfreader.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.symezo.app.pdfreader.AppUtils;
import com.symezo.app.pdfreader.model.ItemInfo;
import com.symezo.app.pdfreader.model.ListItem;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DatabaseHelper extends SQLiteOpenHelper {

	private static final String DB_NAME = "pdfreader.db";
	/**
	 * Raising this makes the framework call onUpgrade for any database created at a lower version.
	 */
	private static final int DB_VERSION = 2;
	private final String tag = DatabaseHelper.class.getSimpleName();
	private static DatabaseHelper instance;
	private UpgradeListener listener;
	/**
	 * Set only when onUpgrade runs while a listener is registered, and cleared again by
	 * notifyUpgradeFinished.
	 */
	private boolean upgrading;
	/**
	 * Fields are fixed width and ordered from most to least significant, so the stored
	 * last_modified strings sort by time when ordered as text, which the recent query relies on.
	 */
	private SimpleDateFormat dateFormat = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss");

	private Context context;

	private DatabaseHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
		this.context = context;
	}

	/**
	 * Only the first caller's context is kept, and later calls return the same instance whatever
	 * context they pass; synchronized stops two threads from each creating a helper.
	 */
	public static synchronized DatabaseHelper getInstance(Context context) {
		if (instance == null) {
			instance = new DatabaseHelper(context);
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		createRecentPdfTable(db);
		createSearchedPdfTable(db);
		createBookmarkTable(db);
	}

	/**
	 * The listener must be registered before the database is first opened, or onUpgradeStarted is
	 * never sent.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.d(tag, "onUpgrade");
		if (listener != null) {
			upgrading = true;
			listener.onUpgradeStarted();
		}

		// Any upgrade, whatever the old version, runs the same three steps: it adds md5 to both
		// file tables and creates the bookmark table.
		if (newVersion > oldVersion) {
			db.execSQL("ALTER TABLE recent_pdf ADD COLUMN md5 TEXT");
			db.execSQL("ALTER TABLE searched_pdf ADD COLUMN md5 TEXT");
			createBookmarkTable(db);
		}
	}

	private void createRecentPdfTable(SQLiteDatabase db) {
		String CreateTableSql = "CREATE TABLE recent_pdf "
				+ "(_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "file_path TEXT," + "image_path TEXT,"
				+ "md5 TEXT," + "last_modified TEXT)";

		db.execSQL(CreateTableSql);
	}

	private void createSearchedPdfTable(SQLiteDatabase db) {
		String CreateTableSql = "CREATE TABLE searched_pdf "
				+ "(_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "md5 TEXT," + "file_path TEXT)";
		db.execSQL(CreateTableSql);
	}

	private void createBookmarkTable(SQLiteDatabase db) {
		String sql = "CREATE TABLE bookmark" + "(" + "_id INTEGER PRIMARY KEY AUTOINCREMENT," + "md5 TEXT,"
				+ "title TEXT," + "page INTEGER"+")";
		db.execSQL(sql);
	}

	/**
	 * 获取最近访问过的pdf列表
	 */
	public ArrayList<ListItem> getRecentPdfs() {
		ArrayList<ListItem> items = new ArrayList<>();
		ListItem item;
		File file;

		SQLiteDatabase db = this.getWritableDatabase();

		ArrayList<String> toBeDeleted = new ArrayList<>();

		// Rows are ordered newest first by the text timestamp and capped at
		// AppUtils.getDisplayNum(), which is passed as the LIMIT string.
		Cursor cursor = db.query("recent_pdf", null, null, null, null, null, "last_modified DESC ", ""+ AppUtils.getDisplayNum());

		// keyIndex is checked against -1 below, so a table without an md5 column still loads.
		int keyIndex = cursor.getColumnIndex("md5");
		int sourceIndex = cursor.getColumnIndex("file_path");
		int dateIndex = cursor.getColumnIndex("last_modified");
		int imagePathIndex = cursor.getColumnIndex("image_path");

		if (cursor != null && cursor.moveToFirst()) {
			do {
				file = new File(cursor.getString(sourceIndex));
				if (file.exists()) {

					Date date = new Date();
					try {
						// If the stored text does not parse, the item keeps the current time
						// assigned just above.
						date = dateFormat.parse(cursor.getString(dateIndex));
					} catch (ParseException e) {
						e.printStackTrace();
					}
					item = ListItem.createFile(file.getName(), cursor.getString(imagePathIndex), date,
							file.length(), file.getAbsolutePath());

					if(keyIndex != -1) {
						item.setKey(cursor.getString(keyIndex));
					}

					items.add(item);
				}else{
					// Index 1 is file_path in the column order that createRecentPdfTable defines;
					// the path is queued, and its rows are deleted after the cursor is closed.
					toBeDeleted.add(cursor.getString(1));
				}
			} while (cursor.moveToNext());
		}
		cursor.close();

		// This also removes matching rows from searched_pdf; with an empty list nothing is
		// deleted.
		deletePdfRecords(toBeDeleted);

		return items;
	}

	/**
	 * 获取搜索列表
	 */
	public ArrayList<ListItem> getSearchedPdfs() {
		ArrayList<ListItem> items = new ArrayList<>();
		ListItem item;
		File file;
		SQLiteDatabase db = this.getWritableDatabase();
		ArrayList<String> toBeDeleted = new ArrayList<>();

		// There is no order or limit, so every stored search result is read.
		Cursor cursor = db.query("searched_pdf", null, null, null, null, null, null, null);

		int keyIndex = cursor.getColumnIndex("md5");
		int sourceIndex = cursor.getColumnIndex("file_path");

		if (cursor != null && cursor.moveToFirst()) {
			do {
				file = new File(cursor.getString(sourceIndex));
				if (file.exists()) {

					// The date comes from the file's own modification time and the image path is
					// empty, because this table stores neither.
					item = ListItem.createFile(file.getName(), "", new Date(file.lastModified()),
							file.length(), file.getAbsolutePath());

					if(keyIndex != -1) {
						item.setKey(cursor.getString(keyIndex));
					}

					items.add(item);
				}else{
					toBeDeleted.add(cursor.getString(sourceIndex));
				}
			} while (cursor.moveToNext());
		}
		cursor.close();

		deletePdfRecords(toBeDeleted);

		return items;
	}

	/**
	 * 将pdf记录添加到最近列表
	 *
	 * @param pdf
	 */
	public synchronized void saveRecentPdf(ListItem pdf) {
		SQLiteDatabase db = this.getWritableDatabase();
		// Rows are keyed by file_path: an existing row for the path is updated in place, otherwise
		// a new one is inserted.
		Cursor cursor = db.query("recent_pdf", null, "file_path=?", new String[]{pdf.getSource()}, null, null, null);

		ContentValues contentValues = new ContentValues();

		contentValues.put("file_path", pdf.getSource());
		contentValues.put("image_path", pdf.getPath());
		// markAsRecent sets this date to the current time before calling here.
		contentValues.put("last_modified", dateFormat.format(pdf.getDate()));

		// md5 is written only when the opened database reports version DB_VERSION.
		if(db.getVersion() == DB_VERSION) {
			contentValues.put("md5", pdf.getKey());
		}

		if (cursor != null && cursor.moveToFirst()) {
			Log.d(tag, "更新");

			db.update("recent_pdf", contentValues, "file_path=?", new String[]{pdf.getSource()});

		} else {
			Log.d(tag, "添加 " + pdf.getSource());

			db.insert("recent_pdf", null, contentValues);
		}
		if (cursor != null) {
			cursor.close();
		}
	}

	/**
	 * 保存搜索到的记录
	 *
	 * @param pdf
	 */
	public synchronized void saveSearchedPdf(ListItem pdf) {
		SQLiteDatabase db = this.getWritableDatabase();
		// This does the same update-or-insert on file_path as saveRecentPdf, with no image path or
		// timestamp.
		Cursor cursor = db.query("searched_pdf", null, "file_path=?",
				new String[]{pdf.getSource()}, null, null, null);
		ContentValues contentValues = new ContentValues();
		contentValues.put("file_path", pdf.getSource());
		if(db.getVersion() == DB_VERSION) {
			contentValues.put("md5", pdf.getKey());
		}

		if (cursor != null && cursor.moveToFirst()) {
			db.update("searched_pdf", contentValues, "file_path=?", new String[]{pdf.getSource()});
		} else {
			db.insert("searched_pdf", null, contentValues);
		}
		if (cursor != null) {
			cursor.close();
		}
	}

	/**
	 * Returns null when the path has no row or its file no longer exists; unlike the list readers,
	 * it leaves such a row in place.
	 */
	public ListItem getSearchedPdf(String filepath) {
		Log.d(tag, "getPdfByFilePath "+filepath);

		SQLiteDatabase db = this.getReadableDatabase();
		ListItem item = null;

		Cursor cursor = db.query("searched_pdf", null, "file_path = ?", new String[]{filepath}, null, null, null);

		File file;

		if (cursor != null && cursor.moveToFirst()) {
			int keyIndex = cursor.getColumnIndex("md5");
			int sourceIndex = cursor.getColumnIndex("file_path");
			file = new File(cursor.getString(sourceIndex));
			if (file.exists()) {

				item = ListItem.createFile(file.getName(), "", new Date(file.lastModified()), file.length(),file.getAbsolutePath());
				if(keyIndex != -1) {
					item.setKey(cursor.getString(keyIndex));
				}
			}
		}
		if (cursor != null) {
			cursor.close();
		}

		return item;
	}

	/**
	 * Each path is removed from both recent_pdf and searched_pdf, while bookmarks, which are keyed
	 * by md5, are left alone.
	 */
	public void deletePdfRecords(ArrayList<String> filepaths) {
		SQLiteDatabase db = this.getWritableDatabase();
		for (String file_path : filepaths) {
			db.delete("recent_pdf", "file_path=?", new String[]{file_path});
			db.delete("searched_pdf", "file_path=?", new String[]{file_path});
		}
	}

	/**
	 * Counts every row in recent_pdf, including rows past the display limit and rows whose file is
	 * gone.
	 */
	public int countRecentPdfs() {
		int count = 0;
		SQLiteDatabase db = this.getWritableDatabase();
		String sql = "select * from recent_pdf";
		Cursor cursor = db.rawQuery(sql, null);
		if(cursor != null){
			count = cursor.getCount();
			cursor.close();
		}
		return count;
	}

	public void deleteBookmark(ItemInfo info) {
		SQLiteDatabase db = this.getWritableDatabase();
		// The bookmark's _id is carried in its position field.
		db.delete("bookmark", "_id=?", new String[]{""+info.getPosition()});
	}

	/**
	 * ItemInfo fields are reused here: position holds _id, size holds the page and path holds the
	 * md5. If a row with that _id exists it is updated; otherwise the database assigns a new _id,
	 * so the position passed in is not stored.
	 */
	public void saveBookmark(ItemInfo bookmark) {
		SQLiteDatabase database = this.getWritableDatabase();
		Cursor cursor = database.query("bookmark", null, "_id=?", new String[]{String.valueOf(bookmark.getPosition())}, null,null,null);
		ContentValues contentValues = new ContentValues();
		contentValues.put("title", bookmark.getTitle());
		contentValues.put("page", bookmark.getSize());
		contentValues.put("md5", bookmark.getPath());

		if(cursor != null && cursor.moveToFirst()) {
			database.update("bookmark", contentValues, "_id=?", new String[]{String.valueOf(bookmark.getPosition())});
		}else{
			database.insert("bookmark", null, contentValues);
		}
		if (cursor != null) {
			cursor.close();
		}
	}

	/**
	 * Returns every bookmark for one md5 in the table's default order, or an empty list, mapping
	 * the columns back to the fields that saveBookmark reads them from.
	 */
	public List<ItemInfo> getBookmarksByMd5(String md5) {
		SQLiteDatabase database = this.getReadableDatabase();
		List<ItemInfo> list = new ArrayList<>();
		Cursor cursor = database.query("bookmark", null, "md5=?", new String[]{md5}, null,null,null);
		if(cursor != null && cursor.moveToFirst()) {
			do {
				int posIndex = cursor.getColumnIndex("_id");
				int md5Index = cursor.getColumnIndex("md5");
				int pageIndex = cursor.getColumnIndex("page");
				int titleIndex = cursor.getColumnIndex("title");

				ItemInfo item = new ItemInfo();
				item.setPosition(cursor.getInt(posIndex));
				item.setPath(cursor.getString(md5Index));
				item.setSize(cursor.getInt(pageIndex));
				item.setTitle(cursor.getString(titleIndex));

				list.add(item);
			}while (cursor.moveToNext());
		}
		if (cursor != null) {
			cursor.close();
		}
		return list;
	}

	/**
	 * Returns only the first row that matches both md5 and page, or null when none does.
	 */
	public ItemInfo findBookmark(String md5, int page) {
		SQLiteDatabase database = this.getReadableDatabase();
		Cursor cursor = database.query("bookmark", null, "md5=? AND page=?", new String[]{md5, String.valueOf(page)}, null, null, null);
		ItemInfo item = null;
		if(cursor != null && cursor.moveToFirst()) {

			int posIndex = cursor.getColumnIndex("_id");
			int md5Index = cursor.getColumnIndex("md5");
			int pageIndex = cursor.getColumnIndex("page");
			int titleIndex = cursor.getColumnIndex("title");

			item = new ItemInfo();
			item.setPosition(cursor.getInt(posIndex));
			item.setPath(cursor.getString(md5Index));
			item.setSize(cursor.getInt(pageIndex));
			item.setTitle(cursor.getString(titleIndex));
		}
		if (cursor != null) {
			cursor.close();
		}
		return item;
	}

	public void setUpgradeListener(UpgradeListener listener) {
		this.listener = listener;
	}

	/**
	 * Opening the database here runs onCreate or onUpgrade if still pending; onUpgradeFinished
	 * fires only if an upgrade started while a listener was set, and the flag is reset either way.
	 */
	public void notifyUpgradeFinished(){
		this.getReadableDatabase();

		if (listener != null && upgrading) {
			listener.onUpgradeFinished();
		}
		upgrading = false;
	}

	public interface UpgradeListener {
		void onUpgradeStarted();
		void onUpgradeFinished();
	}

}
