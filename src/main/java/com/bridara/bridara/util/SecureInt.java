/*
 * Keeps an int in encoded form rather than as a plain field: set stores it as value times a random
 * multiplier plus a random offset, padded with random filler and a check value, and get decodes it
 * and checks it, returning 0 on mismatch.
 */
package com.bridara.bridara.util;

import java.io.Serializable;

public class SecureInt implements Serializable
{
    private int[] ints;
    private static final long serialVersionUID = 9084374;

    public SecureInt(int value)
    {
        // Length is 6 to 15 slots; 0 to 2 and the last are used, the rest is filler.
        this.ints = new int[((int)(Math.random() * 10 + 6))];
        set(value);
    }

    private void mix()
    {
        ints[0] = (int) (Math.random() * 400) + 1;
        ints[1] = (int) (Math.random() * 400) + 1;
    }

    public void set(int value)
    {
        mix();
        if ((long) value * ints[1] + ints[0] != value * ints[1] + ints[0])
            ints[1] = 1;
        ints[2] = value * ints[1] + ints[0];
        int s= ints.length;
        for (int i = 3; i < s; i++)
        {
            ints[i] = (int)(Math.random()*401);
        }
        // Written after the filler loop so it is not overwritten; e.g. value 5 stores 6685 % 67 =
        // 52.
        ints[s-1] = (int)(value*1337 % 67);
    }

    public int get()
    {
        int s = ints.length;

        int i = (ints[2] - ints[0]) / (ints[1]);
        int j = (i*1337) % 67;

        if (j == ints[s-1]) {
            return i;
        }

        System.out.println("badcheck: result="+i+"   check="+j);
        return 0;
    }

    public void increment(int n)
    {
        set(get()+n);
    }

    @Override
    public String toString()
    {
        return get()+"";
    }
}
