/*
 * Single OrmLite helper for the SQLite file supermarket.db. It creates three tables on first open
 * and hands out cached DAOs for two of them. getHelper keeps one instance built on the application
 * context, so the helper never holds an Activity alive. onUpgrade is empty, so raising
 * DATABASE_VERSION alone leaves the existing tables as they were.
 */
package com.zenrilor.supermarket.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.zenrilor.supermarket.db.vo.Tstatistics;
import com.zenrilor.supermarket.model.GoodCartCount;
import com.zenrilor.supermarket.model.SearchHistory;

import java.sql.SQLException;

/**
 * The app's local database: search history, analytics events waiting for upload and goods cart
 * counts.
 */
public class DatabaseHelper extends OrmLiteSqliteOpenHelper {

    private static final String DATABASE_NAME = "supermarket.db";
    /**
     * A higher value makes SQLite call onUpgrade on existing installs. That method does nothing,
     * so any schema change needs code there.
     */
    private static final int DATABASE_VERSION = 1;

    private static DatabaseHelper instance;

    private Dao<SearchHistory, Integer> searchHisDao;
    private Dao<Tstatistics, Integer> statisticsDao;

    private DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    public static synchronized DatabaseHelper getHelper(Context context) {
        if (instance == null) {
            instance = new DatabaseHelper(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        // If any table fails, the SQLException is rethrown unchecked, so opening the database
        // fails instead of going on with missing tables.
        try {
            TableUtils.createTable(connectionSource, SearchHistory.class);
            TableUtils.createTable(connectionSource, Tstatistics.class);
            TableUtils.createTable(connectionSource, GoodCartCount.class);
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
    }

    /**
     * Each DAO is created once and cached. synchronized stops two threads from each making one.
     * GoodCartCount has a table but no getter here.
     */
    public synchronized Dao<SearchHistory, Integer> getSearchHisDao() throws SQLException {
        if (searchHisDao == null) {
            searchHisDao = getDao(SearchHistory.class);
        }
        return searchHisDao;
    }

    public synchronized Dao<Tstatistics, Integer> getStatisticsDao() throws SQLException {
        if (statisticsDao == null) {
            statisticsDao = getDao(Tstatistics.class);
        }
        return statisticsDao;
    }
}
