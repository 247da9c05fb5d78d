package stubserver;

/** One endpoint of the stub server: returns the `data` of a {code:1,msg:"",data} answer. */
public interface Api {
    Object handle(Req r) throws ApiError;
}
