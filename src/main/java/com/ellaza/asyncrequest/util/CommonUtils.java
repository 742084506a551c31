/*
 * Static helpers for stream copying, listener notification and null-tolerant checks on strings,
 * collections, maps and arrays. copy does the work for streamToBytes: a negative length reads to
 * the end of the stream, and a non-negative one stops after that many bytes. IO_BUFFER_SIZE sets
 * the chunk size and the default output capacity.
 */
package com.ellaza.asyncrequest.util;

import com.ellaza.asyncrequest.RequestContext;
import com.ellaza.asyncrequest.Response;
import com.ellaza.asyncrequest.ResponseListener;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.RandomAccess;

public final class CommonUtils {

    public static byte[] streamToBytes( InputStream stream ) throws IOException {
        return streamToBytes( stream, -1 );
    }

    public static byte[] streamToBytes( InputStream stream, int lenth ) throws IOException {

        // A known length presizes the output. With -1 the output starts at IO_BUFFER_SIZE and
        // grows as needed.
        ByteArrayOutputStream out = new ByteArrayOutputStream( lenth == -1 ? IO_BUFFER_SIZE : lenth );

        copy( stream, out, lenth );

        return out.toByteArray();

    }


    public static void copy( InputStream in, OutputStream out ) throws IOException {

        copy( in, out, -1 );

    }

    public static void copy( InputStream in, OutputStream out, long length ) throws IOException {

        // A negative length means no limit, so chunks of IO_BUFFER_SIZE are copied until read
        // returns -1.
        if ( length < 0 ) {

            byte[] b = new byte[IO_BUFFER_SIZE];

            int read;

            while ( ( read = in.read( b ) ) != -1 ) {

                out.write( b, 0, read );

            }

        }else {

            byte[] b = new byte[IO_BUFFER_SIZE];

            // For length 10000, the first read asks for 8192 bytes. A full first read leaves 1808,
            // and the next read asks for only 1808 bytes.
            int toRead = Math.min( (int) length, b.length );

            int read;

            // If the stream ends before length bytes arrive, the loop exits with fewer bytes
            // copied and raises no error.
            while ( ( read = in.read( b, 0, toRead ) ) != -1 ) {

                // Each read asks for at most the remaining length, so this branch is reached when
                // read equals what is left. With length 0, the read asks for 0 bytes, gets 0, and
                // nothing is written.
                if ( length <= read ) {

                    out.write( b, 0, (int) length );

                    break;
                }

                out.write( b, 0, read );

                length -= read;

                toRead = (int) Math.min( length, b.length );

            }

        }

        // The flush passes on any bytes held by a buffering output before the method returns.
        out.flush();
    }

    public static <T> void fireResponseEvent( RequestContext rCxt, Response<T> response, ResponseListener<T> listener ) {

        if ( listener != null ) {

            listener.onResponseReceive( rCxt, response );

        }

    }

    /**
     * A null list and null entries are skipped, and the other listeners are called in list order.
     */
    public static <T> void fireResponseEvent( RequestContext rCxt, Response<T> response, List<ResponseListener<T>> listeners ) {

        if ( listeners != null && ! listeners.isEmpty() ) {

            for ( ResponseListener<T> l : listeners ) {

                if ( l != null ) {

                    l.onResponseReceive( rCxt, response );

                }

            }

        }

    }

    public static boolean equal( Object o1, Object o2 ) {

        // Null-safe equality: two nulls are equal, and otherwise a non-null o1 decides through its
        // equals.
        return o1 == o2 || (o1 != null && o1.equals( o2 ));

    }

    public static boolean isEmpty( CharSequence cs ) {

        return cs == null || cs.length() == 0;

    }

    public static boolean isNotEmpty( CharSequence cs ) {

        return cs != null && cs.length() != 0;

    }

    public static boolean isEmpty( Collection<?> c ){

        return c == null || c.isEmpty();

    }

    public static boolean isNotEmpty( Collection<?> c ){

        return c != null && !c.isEmpty();

    }

    public static int  size( Collection<?> c ) {

        // Returns -1 for null, so callers can tell a missing collection from an empty one, which
        // gives 0.
        return c == null ? -1 : c.size();

    }

    public static  boolean isEmpty( Map<?, ?> m ) {
        return m == null || m.isEmpty();
    }

    public static boolean isNotEmpty( Map<?, ?> m ) {
        return m != null && !m.isEmpty();
    }

    /**
     * A linear scan with equal, so a null element matches a null object.
     */
    public static <T> boolean contains( T[] array, T object ) {

        if ( array == null || array.length == 0 ) {

            return false;
        }

        for ( T t : array ) {

            if ( equal( t, object ) ) {

                return true;
            }

        }

        return false;
    }

    @SuppressWarnings({ "unchecked" })
    public static <T> Class<T> getClass( T object ) {

        // Needs a non-null object. The cast narrows the runtime class to Class<T>.
        return (Class<T>) object.getClass();
    }

    public static <T> T defaultIfNull( T object, T defaultV ) {

        return object == null ? defaultV : object;

    }

    public static <T> List<T> emptyListIfNull( List<T> list ) {

        if ( list == null ) {
            return Collections.<T>emptyList();
        }

        return list;

    }

    public static <T> ArrayList<T> toArrayList( Collection<T> collection ) {

        if ( collection == null ) {

            return new ArrayList<T>( 0 );

        }

        return new ArrayList<T>( collection );
    }

    public static <T> ArrayList<T> emptyArrayList() {

        // Every call returns a new empty list.
        return new ArrayList<T>( 0 );

    }

    private CommonUtils() {}

    /**
     * An ArrayList that reports no elements: get throws, contains is false and size is 0.
     * Deserializing it yields Collections.EMPTY_LIST through readResolve.
     */
    private final static class EmptyList

             extends ArrayList implements RandomAccess, Serializable {

        private static final long serialVersionUID = 8842843931221139166L;

        public Object get( int index ) {throw new IndexOutOfBoundsException();}

        public boolean contains( Object o ) {return false;}

        public int size() {return 0;}

        private Object readResolve() {return Collections.EMPTY_LIST;}

    }

    public static final ArrayList EMPTY_LIST = new EmptyList();

    /**
     * 8 KiB: the chunk size for copy and the default capacity in streamToBytes.
     */
    public static final int IO_BUFFER_SIZE = 8 * 1024;

}
