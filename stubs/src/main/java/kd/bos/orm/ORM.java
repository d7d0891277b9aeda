/* Stand-in for the platform: the ORM's queries. */
package kd.bos.orm;

import kd.bos.algo.DataSet;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.query.WithEntityEntryDistinctable;

public interface ORM {
    Optimization optimization();

    int count(String algoKey, String entityName, String selectFields, QFilter[] filters, WithEntityEntryDistinctable distinctable);

    DataSet queryDataSet(String algoKey, String entityName, String selectFields, QFilter[] filters, String orderBys);

    DataSet queryDataSet(String algoKey, String entityName, String selectFields, QFilter[] filters, String orderBys, int top);

    /**
     * Query tuning; it changes nothing here.
     */
    class Optimization {
        public void setRoleOnCostThreshold(int threshold) {
        }
    }
}
