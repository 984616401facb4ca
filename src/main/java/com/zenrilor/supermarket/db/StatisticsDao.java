/*
 * Singleton access to stored analytics events, built on DatabaseHelper's DAO. Rows are added as
 * given, but reads and deletes filter on the environ column. Every SQLException is printed and
 * swallowed: adds and deletes silently do nothing, and getStatisticsList returns null.
 */
package com.zenrilor.supermarket.db;

import android.content.Context;

import com.branedor.lib.network.citydistribution.CityDistributionApi;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.zenrilor.supermarket.db.vo.Tstatistics;

import java.sql.SQLException;
import java.util.List;

/**
 * Stored analytics events. Reading and deleting only touch the events recorded under the current
 * server environment (CityDistributionApi.ENVIRON_MODE), so test events never reach production.
 */
public class StatisticsDao {

    private static StatisticsDao instance;

    private Dao<Tstatistics, Integer> dao;

    private StatisticsDao(Context context) {
        try {
            // If the DAO cannot be obtained, dao stays null, and every later method throws
            // NullPointerException instead of an SQLException.
            dao = DatabaseHelper.getHelper(context).getStatisticsDao();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public static synchronized StatisticsDao getInstance(Context context) {
        if (instance == null) {
            instance = new StatisticsDao(context);
        }
        return instance;
    }

    /**
     * The row is stored as given. The caller must set environ, because reads and deletes only
     * match rows whose environ equals the current mode.
     */
    public void addStatistics(Tstatistics tstatistics) {
        try {
            dao.create(tstatistics);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public List<Tstatistics> getStatisticsList() {
        try {
            // Returns an empty list when no rows match and null after an SQL error. SelectArg
            // sends the mode as a bound argument instead of text in the SQL.
            return dao.queryBuilder().where().eq("environ", new SelectArg(CityDistributionApi.ENVIRON_MODE)).query();
        } catch (SQLException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Rows recorded under other environment modes are kept.
     */
    public void delEnvironAllStatistics() {
        try {
            DeleteBuilder<Tstatistics, Integer> deleteBuilder = dao.deleteBuilder();
            deleteBuilder.where().eq("environ", new SelectArg(CityDistributionApi.ENVIRON_MODE));
            deleteBuilder.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
