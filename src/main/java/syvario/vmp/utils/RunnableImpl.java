/*
 * Abstract Runnable that carries up to two ints and four objects, set by its constructors. A
 * subclass's run method can then read values captured when the task was created.
 */
package syvario.vmp.utils;

public abstract class RunnableImpl implements Runnable {

    /**
     * These are public and have no synchronization. Any slot a constructor does not set stays 0 or
     * null.
     */
    public int int0, int1;
    public Object data0, data1, data2, data3;

    public RunnableImpl() {
        
    }
    
    public RunnableImpl(int int0) {
        this.int0 = int0;
    }
    
    public RunnableImpl(int int0, Object data0) {
        this.int0 = int0;
        this.data0 = data0;
    }
    
    public RunnableImpl(int int0, int int1, Object data0) {
        this.int0 = int0;
        this.int1 = int1;
        this.data0 = data0;
    }
    
    public RunnableImpl(Object data0) {
        this.data0 = data0;
    }
    
    public RunnableImpl(Object data0, Object data1) {
        this.data0 = data0;
        this.data1 = data1;
    }
    
    public RunnableImpl(Object data0, Object data1, Object data2) {
        this.data0 = data0;
        this.data1 = data1;
        this.data2 = data2;
    }
    
    public RunnableImpl(Object data0, Object data1, Object data2, Object data3) {
        this.data0 = data0;
        this.data1 = data1;
        this.data2 = data2;
        this.data3 = data3;
    }
    
}
