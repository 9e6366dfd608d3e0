package syvario.vmp.utils;

import java.util.Arrays;
import java.util.NoSuchElementException;

/**
 * Growable array of primitive long values, stored without boxing. Every public method runs under
 * one private lock, so each call is atomic on its own; a sequence of calls such as size() then
 * elementAt() is not.
 */
public class LongVector {

    
    /**
     * A private lock object, so code outside the class cannot hold it and stall these methods.
     */
    private Object syncObj = new Object();

    /**
     * The array buffer into which the components of the vector are
     * stored. The capacity of the vector is the length of this array buffer.
     */
    protected long elementData[];

    /**
     * The number of valid components in the vector.
     */
    protected int elementCount;

    /**
     * The step by which the capacity of the vector grows when its size
     * becomes greater than its capacity; the new capacity is rounded up
     * to a multiple of this value.
     */
    protected int capacityIncrement;

    /**
     * capacityIncrement must be positive because it is the divisor in every growth rounding. An
     * initial capacity of 0 is allowed; the first add then grows the array to one increment.
     */
    public LongVector(int initialCapacity, int capacityIncrement) {
        if (initialCapacity < 0)
            throw new IllegalArgumentException("initialCapacity");
        if (capacityIncrement <= 0)
            throw new IllegalArgumentException("capacityIncrement");
        this.elementData = new long[initialCapacity];
        this.elementCount = 0;
        this.capacityIncrement = capacityIncrement;
    }

    /**
     * The values are copied, so later changes to initialValues do not show in the vector. offs and
     * len are not checked here; a range outside initialValues fails in the allocation or in
     * System.arraycopy.
     */
    public LongVector(long[] initialValues, int offs, int len) {
        if (initialValues == null)
            throw new NullPointerException("initialValues");
        if (len == 0) {
            // An empty source still gets room for 16 values rather than a zero-length array.
            this.elementData = new long[16];
            this.elementCount = 0;
        } else {
            // Capacity is exactly len, so the first add grows it: with len 40 and increment 16,
            // the array becomes 48.
            this.elementData = new long[len];
            System.arraycopy(initialValues, offs, this.elementData, 0, len);
            this.elementCount = len;
        }
        this.capacityIncrement = 16;
    }

    /**
     * Constructs an empty vector with an initial capacity of {@code 16}
     * and a capacity increment of {@code 16}.
     */
    public LongVector() {
        this(16, 16);
    }

    public LongVector(int initialCapacity) {
        this(initialCapacity, 16);
    }

    public LongVector(long[] initialValues) {
        // A null array throws NullPointerException from initialValues.length before the delegated
        // null check runs.
        this(initialValues, 0, initialValues.length);
    }

    /**
     * Copies {@code len} components starting at {@code offset} into
     * {@code array}, beginning at {@code dstPosition}.
     */
    public void copyInto(int offset, int len, long[] array, int dstPosition) {
        synchronized (syncObj) {
            // Checked against the size, not the capacity, so stale slots past the last component
            // are never copied out.
            if (offset + len > elementCount)
                throw new ArrayIndexOutOfBoundsException();
            System.arraycopy(elementData, offset, array, dstPosition, len);
        }
    }

    /**
     * Returns an array containing all of the elements in this vector
     * in the correct order.
     */
    public long[] toArray() {
        synchronized (syncObj) {
            final long[] res = new long[elementCount];
            System.arraycopy(elementData, 0, res, 0, elementCount);
            return res;
        }
    }

    /**
     * Trims the capacity of this vector to be the vector's current size
     * by replacing its internal data array, kept in the field
     * {@code elementData}, with one of exactly that size.
     */
    public void trimToSize() {
        synchronized (syncObj) {
            // Always allocates, even when the array already fits. An empty vector ends with a
            // zero-length array, and the next add grows it to one increment.
            final long[] tmp = new long[elementCount];
            System.arraycopy(elementData, 0, tmp, 0, elementCount);
            elementData = tmp;
        }
    }

    /**
     * Increases the capacity of this vector, if necessary, to ensure
     * that it can hold at least the number of components specified by
     * the minimum capacity argument.
     * <p>
     * If the current capacity of this vector is less than
     * {@code minCapacity}, then its internal data array is replaced
     * with one of exactly {@code minCapacity} elements.
     *
     * @param minCapacity the desired minimum capacity
     */
    public void ensureCapacity(int minCapacity) {
        synchronized (syncObj) {
            // Grows to exactly minCapacity, not rounded up to capacityIncrement like the other
            // growth paths. A minCapacity at or below the current capacity changes nothing.
            if (elementData.length < minCapacity) {
                final long[] newData = new long[minCapacity];
                System.arraycopy(elementData, 0, newData, 0, elementCount);
                elementData = newData;
            }
        }
    }

    /**
     * Sets the size of this vector. If the new size is greater than the
     * current size, zero items are added to the end of
     * the vector. If the new size is less than the current size, all
     * components at index {@code newSize} and greater are discarded.
     *
     * @param  newSize   the new size of this vector
     * @throws IllegalArgumentException if the new size is negative
     */
    public void setSize(int newSize) {
        synchronized (syncObj) {
            if (newSize < 0)
                throw new IllegalArgumentException("newSize");
            if (newSize == elementCount)
                return;
            // Shrinking only lowers the count; the dropped values stay in the array.
            if (newSize < elementCount) {
                elementCount = newSize;
            } else {
                if (newSize > elementData.length) {
                    // Rounds newSize up to a multiple of capacityIncrement: with increment 8,
                    // newSize 9 gives 16 and newSize 16 gives 16.
                    final long[] newData = new long[(capacityIncrement + newSize - 1) / capacityIncrement * capacityIncrement];
                    System.arraycopy(elementData, 0, newData, 0, elementCount);
                    elementData = newData;
                }
                // Needed because slots between the old count and newSize may still hold values
                // left by an earlier shrink, removal or removeAllElements.
                Arrays.fill(elementData, elementCount, newSize, 0);
                elementCount = newSize;
            }
        }
    }

    /**
     * Returns the current capacity of this vector.
     *
     * @return  the current capacity (the length of its internal
     *          data array, kept in the field {@code elementData}
     *          of this vector)
     */
    public int capacity() {
        synchronized (syncObj) {
            return elementData.length;
        }
    }

    /**
     * Returns the number of components in this vector.
     *
     * @return  the number of components in this vector
     */
    public int size() {
        synchronized (syncObj) {
            return elementCount;
        }
    }

    /**
     * Tests if this vector has no components.
     *
     * @return  {@code true} if and only if this vector has
     *          no components, that is, its size is zero;
     *          {@code false} otherwise.
     */
    public boolean isEmpty() {
        synchronized (syncObj) {
            return elementCount == 0;
        }
    }

    /**
     * Tests if the specified value is a component in this vector.
     *
     * @param  elem  a value
     * @return  {@code true} if and only if the specified value
     * is equal to a component in this vector
     */
    public boolean contains(long elem) {
        synchronized (syncObj) {
            for (int i = 0; i < elementCount; i++) 
                if (elementData[i] == elem)
                    return true;
            return false;
        }
    }

    /**
     * Searches for the first occurrence of the given argument.
     *
     * @param   elem   a value.
     * @return  the index of the first occurrence of the argument in this
     *          vector, that is, the smallest value {@code k} such that
     *          {@code elementData[k] == elem};
     *          {@code -1} if the value is not found.
     */
    public int indexOf(long elem) {
        synchronized (syncObj) {
            for (int i = 0; i < elementCount; i++)
                if (elementData[i] == elem)
                    return i;
            return -1;
        }
    }

    /**
     * Searches for the first occurrence of the given argument, beginning
     * the search at {@code index}.
     *
     * @param   elem    a value.
     * @param   index   the index to start searching from; a negative
     *                  index is treated as {@code 0}.
     * @return  the index of the first occurrence of the argument in
     *          this vector at position {@code index} or later in the
     *          vector, that is, the smallest value {@code k} such that
     *          {@code elementData[k] == elem && (k >= index)};
     *          {@code -1} if the value is not found.
     *          (Returns {@code -1} if {@code index >= size()})
     */
    public int indexOf(long elem, int index) {
        synchronized (syncObj) {
            // A negative start is clamped to 0 instead of throwing.
            if (index < 0)
                index = 0;
            if (index < elementCount) {
                for (int i = index; i < elementCount; i++)
                    if (elementData[i] == elem)
                        return i;
                return -1;
            } else {
                return -1;
            }
        }
    }

    /**
     * Returns the index of the last occurrence of the specified value in
     * this vector.
     *
     * @param   elem   the desired component.
     * @return  the index of the last occurrence of the specified value in
     *          this vector, that is, the largest value {@code k} such that
     *          {@code elementData[k] == elem};
     *          {@code -1} if the value is not found.
     *          (Returns {@code -1} if the vector is empty)
     */
    public int lastIndexOf(long elem) {
        synchronized (syncObj) {
            for (int i = elementCount - 1; i >= 0; i--)
                if (elementData[i] == elem)
                    return i;
            return -1;
        }
    }

    /**
     * Searches backwards for the specified value, starting from the
     * specified index, and returns an index to it.
     *
     * @param  elem    the desired component.
     * @param  index   the index to start searching from; an index past
     *                 the end starts at the last component.
     * @return  the index of the last occurrence of the specified value in this
     *          vector at position less than or equal to {@code index} in
     *          the vector, that is, the largest value {@code k} such that
     *          {@code elementData[k] == elem && (k <= index)};
     *          {@code -1} if the value is not found.
     *          (Returns {@code -1} if {@code index < 0}.)
     */
    public int lastIndexOf(long elem, int index) {
        synchronized (syncObj) {
            // An index past the end is clamped to the last component; on an empty vector this
            // makes it -1, so the search returns -1.
            if (index >= elementCount)
                index = elementCount - 1;
            if (index >= 0) {
                for (int i = index; i >= 0; i--)
                    if (elementData[i] == elem)
                        return i;
                return -1;
            } else {
                return -1;
            }
        }
    }

    /**
     * Returns the component at the specified {@code index}.
     *
     * @param      index   an index into this vector
     * @return     the component at the specified index
     * @throws ArrayIndexOutOfBoundsException if the index is out of range
     */
    public long elementAt(int index) {
        synchronized (syncObj) {
            // Bounds are the size, not the capacity, since slots beyond the size can hold stale
            // values.
            if (index < 0 || index >= elementCount) 
                throw new ArrayIndexOutOfBoundsException();
            return elementData[index];
        }
    }

    /**
     * Returns the first component (the item at index {@code 0}) of
     * this vector.
     *
     * @return     the first component of this vector
     * @throws NoSuchElementException if this vector has no components
     */
    public long firstElement() {
        synchronized (syncObj) {
            if (elementCount == 0) 
                throw new NoSuchElementException();
            return elementData[0];
        }
    }

    /**
     * Returns the last component of the vector.
     *
     * @return  the last component of the vector, i.e., the component at index
     *          {@code size() - 1}.
     * @throws NoSuchElementException if this vector is empty
     */
    public long lastElement() {
        synchronized (syncObj) {
            if (elementCount == 0) 
                throw new NoSuchElementException();
            return elementData[elementCount - 1];
        }
    }

    /**
     * Sets the component at the specified {@code index} of this
     * vector to be the specified value. The previous component at that
     * position is discarded.
     *
     * <p>The index must be a value greater than or equal to {@code 0}
     * and less than the current size of the vector. 
     *
     * @param      elem   what the component is to be set to
     * @param      index   the specified index
     */
    public void setElementAt(long elem, int index) {
        synchronized (syncObj) {
            if (index < 0 || index >= elementCount)
                throw new ArrayIndexOutOfBoundsException();
            elementData[index] = elem;
        }
    }

    /**
     * Deletes the component at the specified index. Each component in
     * this vector with an index greater or equal to the specified
     * {@code index} is shifted downward to have an index one
     * smaller than the value it had previously. The size of this vector
     * is decreased by {@code 1}.
     *
     * <p>The index must be a value greater than or equal to {@code 0}
     * and less than the current size of the vector. 
     *
     * @param      index   the index of the component to remove
     */
    public void removeElementAt(int index) {
        synchronized (syncObj) {
            if (index < 0 || index >= elementCount)
                throw new ArrayIndexOutOfBoundsException();
            // Shifts the tail left by one; removing the last component copies nothing. The vacated
            // slot keeps its old value outside the size.
            System.arraycopy(elementData, index + 1, elementData, index, elementCount - index - 1);
            elementCount--;
        }
    }

    /**
     * Inserts the specified value as a component in this vector at the
     * specified {@code index}. Each component in this vector with
     * an index greater or equal to the specified {@code index} is
     * shifted upward to have an index one greater than the value it had
     * previously.
     * 
     * <p>The index must be a value greater than or equal to {@code 0}
     * and less than or equal to the current size of the vector. (If the
     * index is equal to the current size of the vector, the new element
     * is appended to the Vector.)
     *
     * @param      elem   the component to insert
     * @param      index   where to insert the new component
     * @throws ArrayIndexOutOfBoundsException if the index was invalid
     * @see #size()
     */
    public void insertElementAt(long elem, int index) {
        synchronized (syncObj) {
            if (index < 0 || index > elementCount)
                throw new ArrayIndexOutOfBoundsException();
            final int newCount = elementCount + 1;
            if (newCount > elementData.length) {
                // Same rounding as setSize: a full 32-slot array with increment 16 grows to 48 for
                // the 33rd value.
                final long[] newData = new long[(capacityIncrement + newCount - 1) / capacityIncrement * capacityIncrement];
                System.arraycopy(elementData, 0, newData, 0, elementCount);
                elementData = newData;
            }
            // The tail moves right before the new value is written; System.arraycopy handles the
            // overlapping ranges. At index equal to the size it copies nothing and the call
            // appends.
            System.arraycopy(elementData, index, elementData, index + 1, elementCount - index);
            elementData[index] = elem;
            elementCount = newCount;
        }
    }

    /**
     * Adds the specified component to the end of this vector,
     * increasing its size by one. The capacity of this vector is
     * increased if its size becomes greater than its capacity.
     *
     * @param   elem   the component to be added
     */
    public void addElement(long elem) {
        synchronized (syncObj) {
            final int index = elementCount;
            final int newCount = elementCount + 1;
            // Grows only when full; the new capacity is the next multiple of capacityIncrement, as
            // in insertElementAt.
            if (newCount > elementData.length) {
                final long[] newData = new long[(capacityIncrement + newCount - 1) / capacityIncrement * capacityIncrement];
                System.arraycopy(elementData, 0, newData, 0, elementCount);
                elementData = newData;
            }
            elementData[index] = elem;
            elementCount = newCount;
        }
    }

    /**
     * Appends {@code len} elements of {@code elems}, starting at
     * {@code offset}, to the end of this vector.
     * 
     * @param elems
     * @param offset
     * @param len
     */
    public void addElements(long[] elems, int offset, int len) {
        synchronized (syncObj) {
            if (elems == null)
                throw new NullPointerException();
            // The range is validated before any growth, so a bad range leaves the vector
            // unchanged. A len of 0 passes and adds nothing.
            if (offset < 0 || len < 0 || offset + len > elems.length)
                throw new ArrayIndexOutOfBoundsException();
            final int newCount = elementCount + len;
            if (newCount > elementData.length) {
                // Rounds the combined size up: 5 held plus 20 added with increment 16 gives 25,
                // rounded to 32.
                final long[] newData = new long[(capacityIncrement + newCount - 1) / capacityIncrement * capacityIncrement];
                System.arraycopy(elementData, 0, newData, 0, elementCount);
                elementData = newData;
            }
            System.arraycopy(elems, offset, elementData, elementCount, len);
            elementCount = newCount;
        }
    }

    /**
     * Removes the first (lowest-indexed) occurrence of the argument
     * from this vector. If the value is found in this vector, each
     * component in the vector with an index greater or equal to the
     * value's index is shifted downward to have an index one smaller
     * than the value it had previously.
     *
     * @param   elem   the component to be removed
     * @return  {@code true} if the argument was a component of this
     *          vector; {@code false} otherwise.
     */
    public boolean removeElement(long elem) {
        synchronized (syncObj) {
            int i;
            int index = -1;
            // Only the first match is removed; later duplicates stay.
            for (i = 0; i < elementCount; i++) {
                if (elementData[i] == elem) {
                    index = i;
                    break;
                }
            }
            if (index < 0)
                return false;
            System.arraycopy(elementData, index + 1, elementData, index, elementCount - index - 1);
            elementCount--;
            return true;
        }
    }

    /**
     * Removes all components from this vector and sets its size to zero.
     */
    public void removeAllElements() {
        synchronized (syncObj) {
            // Capacity and old values are kept; only the count resets.
            elementCount = 0;
        }
    }

}
