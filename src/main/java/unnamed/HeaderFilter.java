/*
 * Accepts a stored record by reading its header ints in order. The first two are skipped, then the
 * message type and the version are compared, and one more int is compared when an expected code is
 * set. A check whose expected value is zero or less is skipped.
 */
package unnamed;

import java.io.DataInputStream;

final class HeaderFilter extends UserQuery {

    private final int expectedCode;

    HeaderFilter(int from, int to, int size, int expectedVersion, int expectedCode) {
        super(-1, to, -1, expectedVersion);
        this.expectedCode = expectedCode;
    }

    protected final boolean matches(DataInputStream input) {
        // the first two header values are not checked
        Codec.readInt(input);
        Codec.readInt(input);
        int msgType = Codec.readInt(input);
        if((messageType > 0) && (msgType != messageType)){
            return false;
        }
        int version = Codec.readInt(input);
        if((this.version > 0) && (this.version != version)){
            return false;
        }
        // The extra int is read only when a code is expected, and a failed type check returns
        // before the version is read, so the stream stops at different positions depending on the
        // outcome.
        if((this.expectedCode > 0) && (Codec.readInt(input) != this.expectedCode)){
            return false;
        }
        return true;
    }

}
