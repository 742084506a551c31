// Stand-in replacement for the ordering backend: an error answered with an error body.
package stubs.backend;

/** An error answered as {"Code":..,"Message":..} with a non-2xx status. */
final class ApiException extends RuntimeException {
    private static final long serialVersionUID = 1L;
    final int status;
    final String code;

    ApiException(int status, String code, String message) {
        super(message);
        this.status = status;
        this.code = code;
    }

    static ApiException bad(String message) {
        return new ApiException(400, "ERR400", message);
    }

    static ApiException forbidden(String message) {
        return new ApiException(403, "ERR403", message);
    }

    static ApiException notFound(String message) {
        return new ApiException(404, "ERR404", message);
    }

    static ApiException conflict(String message) {
        return new ApiException(409, "ERR409", message);
    }
}

