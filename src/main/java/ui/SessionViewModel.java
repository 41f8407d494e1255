package ui;

import android.app.Application;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.quasarix.otoreport.library.SessionData;

/**
 * Holds the session read from row 1 of the local "user" table, which the login fills and the
 * screens update from server replies. Every instance reloads when any of them writes the table.
 */
public class SessionViewModel extends AndroidViewModel {
    private static final Uri USER_TABLE = Uri.parse("content://com.quasarix.otoreport.session/user");
    private final MutableLiveData<SessionData> session = new MutableLiveData<>();
    private final Store store;
    private final ContentObserver tableObserver = new ContentObserver(new Handler(Looper.getMainLooper())) {
        @Override
        public void onChange(boolean selfChange) {
            load();
        }
    };

    public SessionViewModel(@NonNull Application application) {
        super(application);
        store = new Store(application);
        application.getContentResolver().registerContentObserver(USER_TABLE, false, tableObserver);
        load();
    }

    @Override
    protected void onCleared() {
        getApplication().getContentResolver().unregisterContentObserver(tableObserver);
    }

    public LiveData<SessionData> getSession() {
        return session;
    }

    /**
     * Runs UPDATE table SET setClause WHERE id = ?, then reloads the session. The caller escapes
     * the values in setClause.
     */
    public void updateTable(String table, String setClause, String id) {
        store.getWritableDatabase().execSQL("UPDATE " + table + " SET " + setClause + " WHERE id = ?", new Object[]{id});
        // Reloading here, not through the change notice, replaces a value still pending from the
        // constructor, so no observer is handed the row as it was before this update. The notice
        // names this instance's observer as its origin, so only the other instances reload.
        load();
        getApplication().getContentResolver().notifyChange(USER_TABLE, tableObserver);
    }

    private void load() {
        try (Cursor c = store.getReadableDatabase().rawQuery(
                "SELECT sessionid, sessionkey, pin, menukode, saldo, nama FROM user WHERE id = ?", new String[]{"1"})) {
            if (c.moveToFirst()) {
                session.postValue(new SessionData(c.getString(0), c.getString(1), c.getString(2),
                        c.getString(3), c.getString(4), c.getString(5)));
            }
        }
    }

    /**
     * The local database: one "user" table whose row 1 is made empty at creation.
     */
    static class Store extends SQLiteOpenHelper {
        Store(Context context) {
            super(context, "otoreport.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE user (id INTEGER PRIMARY KEY, sessionid TEXT NOT NULL DEFAULT '', "
                    + "sessionkey TEXT NOT NULL DEFAULT '', pin TEXT NOT NULL DEFAULT '', menukode TEXT NOT NULL DEFAULT '', "
                    + "level TEXT NOT NULL DEFAULT '', saldo TEXT NOT NULL DEFAULT '', komisi TEXT NOT NULL DEFAULT '', "
                    + "poin TEXT NOT NULL DEFAULT '', nama TEXT NOT NULL DEFAULT '', flashnews TEXT NOT NULL DEFAULT '')");
            db.execSQL("INSERT INTO user (id) VALUES (1)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
