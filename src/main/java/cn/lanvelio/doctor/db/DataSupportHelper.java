/*
 * Static pass-throughs to LitePal's DataSupport for saving records and for deleting, updating,
 * counting and finding them by model class and integer id.
 */
package cn.lanvelio.doctor.db;

import android.content.ContentValues;

import java.util.List;

import org.litepal.crud.DataSupport;

public class DataSupportHelper {

    public static boolean saveRecord(DataSupport record) {
        // Returns the boolean from DataSupport.save.
        return record.save();
    }

    public static <T extends DataSupport> void saveAll(List<T> records) {
        // Saves the whole list in one DataSupport call; nothing is returned to the caller.
        DataSupport.saveAll(records);
    }

    public static void deleteById(Class<?> cls, int id) {
        DataSupport.delete(cls, id);
    }

    public static void updateById(Class<?> cls, ContentValues values, int id) {
        // Applies the column values in values to the row with this id in cls's table.
        DataSupport.update(cls, values, id);
    }

    public static int countRecords(Class<?> cls) {
        return DataSupport.count(cls);
    }

    public static <T> T findById(Class<T> cls, int id) {
        return DataSupport.find(cls, id);
    }

    public static <T> T findFirst(Class<T> cls) {
        return DataSupport.findFirst(cls);
    }

    public static <T> T findLast(Class<T> cls) {
        return DataSupport.findLast(cls);
    }

    public static <T> List<T> findAll(Class<T> cls) {
        return DataSupport.findAll(cls);
    }
}
