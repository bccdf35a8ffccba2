/*
 * Stand-in for the archive's metadata server under /nxsa-sl-local/servlet/. It answers the
 * address that MetadataQuery.toURL() writes from an in-memory H2 database loaded with
 * metadata.sql, as JSON, CSV or a VOTable document.
 */
package esac.archive.nxsa.sl.server;

import java.io.IOException;
import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class MetadataServlet extends HttpServlet {

    private static final Pattern NAME = Pattern.compile("\\w+");
    private static final Pattern CONDITION = Pattern.compile(
            "\\s*(\\w+)\\.(\\w+)\\s*(LIKE|NOT LIKE|=|<>|<|>|<=|>=)\\s*", Pattern.CASE_INSENSITIVE);
    private static final String SHARED_KEYS = "SELECT A.COLUMN_NAME FROM INFORMATION_SCHEMA.COLUMNS A"
            + " JOIN INFORMATION_SCHEMA.COLUMNS B ON A.COLUMN_NAME = B.COLUMN_NAME"
            + " WHERE A.TABLE_NAME = ? AND B.TABLE_NAME = ? AND A.COLUMN_NAME LIKE '%\\_OID'";

    private Connection db;

    @Override
    public void init() throws ServletException {
        try {
            db = DriverManager.getConnection("jdbc:h2:mem:");
            db.createStatement().execute(
                    "RUNSCRIPT FROM 'classpath:/esac/archive/nxsa/sl/server/metadata.sql'");
        } catch (SQLException e) {
            throw new ServletException(e);
        }
    }

    @Override
    protected void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException {
        try {
            synchronized (db) {
                answer(request, response);
            }
        } catch (SQLException | IllegalArgumentException e) {
            response.sendError(HttpServletResponse.SC_BAD_REQUEST, e.getMessage());
        }
    }

    private void answer(HttpServletRequest request, HttpServletResponse response)
            throws SQLException, IOException {
        // The tables that the query names, the resource class first; then its columns as TABLE.COLUMN.
        Set<String> tables = new LinkedHashSet<>();
        tables.add(name(request.getParameter("RESOURCE_CLASS")));
        List<String> attributeIds = Arrays.asList(request.getParameter("SELECTED_FIELDS").split(","));
        List<String> columns = new ArrayList<>();
        for (String attributeId : attributeIds) {
            columns.add(column(attributeId.split("__", 2), tables));
        }
        String where = "";
        List<String> values = new ArrayList<>();
        String[] conditions = request.getParameterValues("WHERE");
        for (int i = 0; conditions != null && i < conditions.length; i++) {
            Matcher condition = CONDITION.matcher(conditions[i]);
            if (!condition.matches()) {
                throw new IllegalArgumentException("Bad condition: " + conditions[i]);
            }
            where += (where.isEmpty() ? " WHERE " : " AND ")
                    + column(new String[] { condition.group(1), condition.group(2) }, tables)
                    + " " + condition.group(3).toUpperCase() + " ?";
            values.add(request.getParameterValues("VALUE")[i].replaceAll("^'|'$", ""));
        }
        String orderBy = request.getParameter("ORDER_BY");
        String order = "";
        if (orderBy != null) {
            order = " ORDER BY " + column(orderBy.split("\\.", 2), tables)
                    + ("DESC".equals(request.getParameter("ORDER")) ? " DESC" : " ASC");
        }
        String from = " FROM " + join(new ArrayList<>(tables)) + where;

        PreparedStatement count = db.prepareStatement("SELECT COUNT(*)" + from);
        bind(count, values);
        ResultSet counted = count.executeQuery();
        counted.next();
        int total = counted.getInt(1);

        int page = Integer.parseInt(request.getParameter("PAGE"));
        int pageSize = Integer.parseInt(request.getParameter("PAGE_SIZE"));
        String identifier = "";
        for (String table : tables) {
            identifier += (identifier.isEmpty() ? "" : " || '.' || ") + table + "." + table + "_OID";
        }
        PreparedStatement select = db.prepareStatement("SELECT " + identifier + ", "
                + String.join(", ", columns) + from + order + (pageSize > 0 ? " LIMIT ? OFFSET ?" : ""));
        bind(select, values);
        if (pageSize > 0) {
            select.setInt(values.size() + 1, pageSize);
            select.setInt(values.size() + 2, (page - 1) * pageSize);
        }
        ResultSet rows = select.executeQuery();

        String returnType = request.getParameter("RETURN_TYPE");
        response.setCharacterEncoding("UTF-8");
        PrintWriter out = response.getWriter();
        if ("CSV".equals(returnType)) {
            response.setContentType("text/csv");
            out.println(String.join(",", attributeIds));
            while (rows.next()) {
                for (int i = 0; i < attributeIds.size(); i++) {
                    String value = rows.getString(i + 2);
                    out.print((i > 0 ? "," : "") + (value == null ? "" : value.matches("[^,\"\\r\\n]*")
                            ? value : "\"" + value.replace("\"", "\"\"") + "\""));
                }
                out.println();
            }
        } else if ("VOTABLE".equals(returnType)) {
            response.setContentType("application/x-votable+xml");
            out.println("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
            out.println("<VOTABLE version=\"1.3\" xmlns=\"http://www.ivoa.net/xml/VOTable/v1.3\">");
            out.println("<RESOURCE><TABLE>");
            for (String attributeId : attributeIds) {
                out.println("<FIELD name=\"" + attributeId + "\" datatype=\"char\" arraysize=\"*\"/>");
            }
            out.println("<DATA><TABLEDATA>");
            while (rows.next()) {
                out.print("<TR>");
                for (int i = 0; i < attributeIds.size(); i++) {
                    String value = rows.getString(i + 2);
                    out.print("<TD>" + (value == null ? "" : value.replace("&", "&amp;").replace("<", "&lt;")) + "</TD>");
                }
                out.println("</TR>");
            }
            out.println("</TABLEDATA></DATA></TABLE></RESOURCE></VOTABLE>");
        } else {
            response.setContentType("application/json");
            out.print("{\"count\":" + total + ",\"data\":[");
            for (int row = 0; rows.next(); row++) {
                out.print((row > 0 ? ",{" : "{") + "\"identifier\":" + json(rows.getString(1)));
                for (int i = 0; i < attributeIds.size(); i++) {
                    out.print("," + json(attributeIds.get(i)) + ":" + json(rows.getString(i + 2)));
                }
                out.print("}");
            }
            out.print("]}");
        }
    }

    private static String name(String name) {
        if (name == null || !NAME.matcher(name).matches()) {
            throw new IllegalArgumentException("Bad name: " + name);
        }
        return name;
    }

    /** TABLE.COLUMN from its two names; the table joins the query. */
    private static String column(String[] tableAndColumn, Set<String> tables) {
        if (tableAndColumn.length != 2) {
            throw new IllegalArgumentException("Not TABLE and COLUMN: " + tableAndColumn[0]);
        }
        tables.add(name(tableAndColumn[0]));
        return tableAndColumn[0] + "." + name(tableAndColumn[1]);
    }

    /** Joins each table to those before it on the *_OID columns that they share. */
    private String join(List<String> tables) throws SQLException {
        StringBuilder from = new StringBuilder(tables.get(0));
        for (int i = 1; i < tables.size(); i++) {
            from.append(" JOIN ").append(tables.get(i)).append(" ON TRUE");
            for (int j = 0; j < i; j++) {
                PreparedStatement shared = db.prepareStatement(SHARED_KEYS);
                shared.setString(1, tables.get(i));
                shared.setString(2, tables.get(j));
                ResultSet keys = shared.executeQuery();
                while (keys.next()) {
                    from.append(" AND ").append(tables.get(j)).append('.').append(keys.getString(1))
                            .append(" = ").append(tables.get(i)).append('.').append(keys.getString(1));
                }
            }
        }
        return from.toString();
    }

    private static void bind(PreparedStatement statement, List<String> values) throws SQLException {
        for (int i = 0; i < values.size(); i++) {
            statement.setString(i + 1, values.get(i));
        }
    }

    private static String json(String value) {
        if (value == null) {
            return "null";
        }
        StringBuilder json = new StringBuilder("\"");
        for (char c : value.toCharArray()) {
            json.append(c == '"' || c == '\\' ? "\\" + c : c < ' ' ? String.format("\\u%04x", (int) c) : c);
        }
        return json.append('"').toString();
    }
}
