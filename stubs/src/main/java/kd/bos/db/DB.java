/* Stand-in for the platform: the database's thread read markers, which change nothing here. */
package kd.bos.db;

public class DB {
    public static void beginThreadRead(String routeKey) {
    }

    public static void endThreadReadWrite() {
    }
}
