/*
 * Groups small nested holders: an outcome record, a pair of group and child positions, and an
 * abstract callback that carries an input object to its done handler.
 */
package selveLor;

public class UtilStruct {


    public static class BoolActionInfo{
        public boolean succeeded;
        public int messageId;
        public String message;
        public Object data;
        public Exception err;

    }

    public static class GroupChildItem {
        public int groupPos;
        public int childPos;
    }

    public abstract static class AsyncCallBack  {
        /**
         * Package-private; it is set only by the constructor and read back through getInObject.
         */
        Object mInObj ;

        public AsyncCallBack(Object inObj ){
            this.mInObj = inObj;
        }

        public  Object getInObject(){
            return this.mInObj;
        }

        public abstract void done(Object data, Exception err) ;
    }

}
