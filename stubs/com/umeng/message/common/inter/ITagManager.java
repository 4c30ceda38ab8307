/* Stand-in for the Umeng push SDK: tag results. */
package com.umeng.message.common.inter;

public interface ITagManager {
    class Result {
        public String status;
        public int remain;
    }
}
