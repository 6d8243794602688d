package ir.melvomex.chameco.iranmetro.server.responses;

public class ResponseFactory {
    public static Response build(String jsonString) {
        //TODO: build and return response object
        return null;
    }
}
