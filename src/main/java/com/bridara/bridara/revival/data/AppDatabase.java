package com.bridara.bridara.revival.data;

import android.content.Context;
import android.text.Editable;
import android.text.SpannableStringBuilder;

import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.bridara.bridara.revival.AppConfig;

@kotlin.Metadata(d1 = {"\0&\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0002\b'\u0018\0 \u000b2\u00020\u0001:\u0001\u000bB\u0005\u00a2\u0006\u0002\u0010\u0002J\b\u0010\u0003\u001a\u00020\u0004H&J\b\u0010\u0005\u001a\u00020\u0006H&J\b\u0010\u0007\u001a\u00020\bH&J\b\u0010\t\u001a\u00020\nH&\u00a8\u0006\f"}, d2 = {"Lcom/bridara/bridara/revival/data/AppDatabase;", "Landroidx/room/RoomDatabase;", "()V", "battleLogDao", "Lcom/bridara/battle/logger/BattleLogDao;", "boxesOnMapDao", "Lcom/bridara/bridara/revival/data/BoxOnMapDao;", "ralrerixDao", "Lcom/bridara/bridara/revival/data/RalrerixDao;", "soundsDao", "Lcom/bridara/bridara/revival/data/SoundsDao;", "Companion", "splashActivity_release"}, mv = {1, 1, 13})
public abstract class AppDatabase extends androidx.room.RoomDatabase {
    @org.jetbrains.annotations.NotNull()
    public static final com.bridara.bridara.revival.data.AppDatabase.Companion Companion = new Companion();
    public static com.bridara.bridara.revival.data.AppDatabase instance;
    
    private static final java.lang.String DB_NAME = "db_v2";
    
    @org.jetbrains.annotations.NotNull()
    public static androidx.room.RoomDatabase.Callback openCallback = new RoomDatabase.Callback() {
        @Override
        public void onCreate(SupportSQLiteDatabase db) {
        }

        @Override
        public void onOpen(SupportSQLiteDatabase db) {
            new StringBuilder("onOpen number=").append(db.getVersion()).toString();
        }
    };
    
    @org.jetbrains.annotations.NotNull()
    public abstract com.bridara.bridara.revival.data.RalrerixDao ralrerixDao();
    
    @org.jetbrains.annotations.NotNull()
    public abstract com.bridara.bridara.revival.data.BoxOnMapDao boxesOnMapDao();
    
    @org.jetbrains.annotations.NotNull()
    public abstract com.bridara.bridara.revival.data.SoundsDao soundsDao();
    
    @org.jetbrains.annotations.NotNull()
    public abstract com.bridara.battle.logger.BattleLogDao battleLogDao();
    
    public AppDatabase() {
        super();
    }
    
    public static final class Companion {
        
        @org.jetbrains.annotations.NotNull()
        public final com.bridara.bridara.revival.data.AppDatabase getInstance(@org.jetbrains.annotations.NotNull()
        android.content.Context context) {
            if (AppDatabase.instance == null) {
                synchronized (AppDatabase.class) {
                    if (AppDatabase.instance == null) {
                        Editable editable = new SpannableStringBuilder(AppConfig.Companion.getDatabasePassphrase());
                        h.i.a.a.f.b options = new h.i.a.a.f.b(null, null, null);
                        // Copy the passphrase into a char array and wipe the editable afterwards
                        char[] passphrase = new char[editable.length()];
                        editable.getChars(0, editable.length(), passphrase, 0);
                        h.i.a.a.f factory;
                        try {
                            factory = new h.i.a.a.f(passphrase, options);
                        } finally {
                            editable.clear();
                        }
                        Context applicationContext = context.getApplicationContext();
                        RoomDatabase.Builder<AppDatabase> builder = Room.databaseBuilder(applicationContext, AppDatabase.class, DB_NAME);
                        builder.openHelperFactory(factory);
                        builder.addCallback(AppDatabase.Companion.getOpenCallback());
                        builder.addMigrations(Migrations.INSTANCE.firstMigration());
                        builder.addMigrations(Migrations.INSTANCE.secondMigration());
                        builder.addMigrations(Migrations.INSTANCE.thirdMigration());
                        builder.addMigrations(Migrations.INSTANCE.fourthMigration());
                        AppDatabase.Companion.setInstance(builder.build());
                    }
                }
            }
            return AppDatabase.instance;
        }
        
        @org.jetbrains.annotations.NotNull()
        public final androidx.room.RoomDatabase.Callback getOpenCallback() {
            return AppDatabase.openCallback;
        }
        
        public final void setInstance(com.bridara.bridara.revival.data.AppDatabase instance) {
            AppDatabase.instance = instance;
        }
        
        private Companion() {
            super();
        }
    }
}
