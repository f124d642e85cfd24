/*
 * Carries the result of a finished request: the status code, the body bytes, a not-modified flag,
 * and the headers in both map and list form. Each public constructor takes the headers in one form
 * and builds the other, so both header fields come from a single source.
 */
package unnamed;

import com.android.volley.Header;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * wrap result to this class when request finished.
 */
public class HttpResponse {
    @Deprecated
    public HttpResponse(int statusCode, byte[] data, Map<String, String> headerMap, boolean notModified, long softTtl) {
        this(statusCode, data, headerMap, toHeaderList(headerMap), notModified, softTtl);
    }

    /**
     * Duplicate header names collapse to the last value in the list, so the map can hold fewer
     * entries than headerList.
     */
    public static Map<String, String> toHeaderMap(List<Header> headerList) {
        if (headerList == null) return null;
        else if (headerList.isEmpty()) return Collections.emptyMap();

        // Case-insensitive ordering lets a lookup of "content-type" find a "Content-Type" header.
        final Map<String, String> map = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
        for (Header h: headerList) map.put(h.getName(), h.getValue());
        return map;
    }

    public HttpResponse(int statusCode, byte[] data, boolean notModified, long softTtl, List<Header> headerList) {
        this(statusCode, data, toHeaderMap(headerList), headerList, notModified, softTtl);
    }

    @Deprecated
    public HttpResponse(byte[] data, Map<String, String> headers) {
        // Defaults the status to 200 and notModified to false.
        this(200, data, headers, false, 0L);
    }

    public HttpResponse(int statusCode, byte[] data, Map<String, String> headerMap, List<Header> headerList, boolean notModified, long softTtl) {
        this.statusCode = statusCode;
        this.data = data;
        this.headerMap = headerMap;
        // Only the list is wrapped read-only, and the map is stored as passed in.
        this.headerList = headerList == null ? null : Collections.unmodifiableList(headerList);
        this.notModified = notModified;
    }

    public final int statusCode;

    public final byte[] data;

    public final Map<String, String> headerMap;

    public final List<Header> headerList;

    public final boolean notModified;

    public static List<Header> toHeaderList(Map<String, String> headers) {
        if (headers == null) return null;
        else if (headers.isEmpty()) return Collections.emptyList();
        final List<Header> headerList = new ArrayList<Header>(headers.size());
        for (Map.Entry<String, String> header: headers.entrySet()) {
            headerList.add(new Header(header.getKey(), header.getValue()));
        }
        return headerList;
    }
}
