/*
 * Callback that receives a typed success result; onNext may throw IOException.
 */
package com.pridevo.mi.http.callBack;

import java.io.IOException;

public interface MyCallBack<Result>{
    void onNext(Result result) throws IOException;
}
