/*
 * Stand-in for the outside query library's QueryConstants: only the constants that gtable uses.
 */
package esac.archive.nxsa.ifcs.query.client;

public class QueryConstants {

    public enum ReturnType {
        JSON, CSV, VOTABLE
    }

    public enum OrderCriteria {
        ASC, DESC
    }
}
