/*
 * A two-outcome answer used across the SDK: onPositive with the result, or onNegative with an
 * error Bundle.
 */
package com.tortemex.clogic.out;

import android.os.Bundle;

public interface ICallback<T> {
    void onPositive(T result);

    /**
     * The result holds "code" and "msg".
     */
    void onNegative(Bundle result);
}
