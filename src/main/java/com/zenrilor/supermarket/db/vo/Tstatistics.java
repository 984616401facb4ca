/*
 * One class serves both as the OrmLite row for tb_statistics and as the fastjson body sent out.
 * id, operation_type, create_time, paramsJson and environ are columns. params is not stored, so a
 * row read back has null params until someone sets them, for example from paramsJson. For JSON,
 * fastjson uses the getters, so only operation_type, create_time and params appear: getParamsJson
 * is excluded, and id and environ have no getter.
 */
package com.zenrilor.supermarket.db.vo;

import com.alibaba.fastjson.annotation.JSONField;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Map;

/**
 * One analytics event. Stored with its params as JSON text (paramsJson) and the server
 * environment it was recorded under (environ); uploaded as {operation_type, create_time, params}.
 */
@DatabaseTable(tableName = "tb_statistics")
public class Tstatistics {

    /**
     * The database assigns this value on create; having no getter keeps it out of the JSON.
     */
    @DatabaseField(generatedId = true)
    private int id;
    @DatabaseField(columnName = "operation_type")
    private String operation_type;
    @DatabaseField(columnName = "create_time")
    private String create_time;
    @DatabaseField(columnName = "paramsJson")
    private String paramsJson;
    @DatabaseField(columnName = "environ")
    private int environ;

    private Map<String, String> params;

    /**
     * OrmLite and fastjson both build instances through this no-argument constructor.
     */
    public Tstatistics() {
    }

    public String getOperation_type() {
        return operation_type;
    }

    public void setOperation_type(String operation_type) {
        this.operation_type = operation_type;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    /**
     * Keeps the stored JSON text out of the serialized object, which carries the same data as
     * params instead.
     */
    @JSONField(serialize = false)
    public String getParamsJson() {
        return paramsJson;
    }

    public void setParamsJson(String paramsJson) {
        this.paramsJson = paramsJson;
    }

    /**
     * There is a setter but no getter, so the value is stored and used by StatisticsDao's filter
     * but never serialized.
     */
    public void setEnviron(int environ) {
        this.environ = environ;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public void setParams(Map<String, String> params) {
        this.params = params;
    }

    @Override
    public String toString() {
        return "Tstatistics{" + "id=" + id + ", operation_type='" + operation_type + '\'' + ", create_time='" + create_time
                + '\'' + ", paramsJson='" + paramsJson + '\'' + ", environ=" + environ + '}';
    }
}
