package com.obvira.daemon.process.childProcess.io;

import com.obvira.daemon.common.time.Time;
import com.google.gson.annotations.SerializedName;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * IO output item which represents a non primitive IO entry
 * <p>
 * Provides a meaning for monitoring within software
 */
public class OutputItem
{

    /**
     * Not final: the index is assigned after construction via setIndex and reads 0 until then.
     */
    @SerializedName("index")
    protected long index;

    @SerializedName("value")
    protected final String value;

    @SerializedName("isError")
    protected final boolean isError;

    @SerializedName("timeCreated")
    protected final Time timeCreated;

    /**
     * Transient, so Gson leaves it out of the JSON. It only affects getBytes.
     */
    private transient Charset encoding = StandardCharsets.UTF_8;

    /**
     * Create new instance
     *
     * @param value
     * @param isError
     */
    public OutputItem(final String value, final boolean isError)
    {
        this.value = value;
        this.isError = isError;
        // The timestamp is taken at construction, not when the item is indexed or sent.
        this.timeCreated = Time.now();
    }

    /**
     * Returns the index of this output item
     *
     * @return long
     */
    public long getIndex()
    {
        return this.index;
    }

    /**
     * Sets the index of this output item
     *
     * @param index
     */
    public void setIndex(final long index)
    {
        this.index = index;
    }

    /**
     * @return String
     */
    public String getValue()
    {
        return this.value;
    }

    /**
     * @return boolean
     */
    public boolean isError()
    {
        return this.isError;
    }

    /**
     * Returns the timestamp of when this output item was created
     *
     * @return Time
     */
    public Time getTimeCreated()
    {
        return this.timeCreated;
    }

    /**
     * Returns the output item in byte array form
     *
     * @return byte[]
     */
    public byte[] getBytes()
    {
        // Size of the text encoded in UTF-8, so bytes can exceed characters: "héllo" is 5 chars
        // but 6 bytes. A null value makes this throw NullPointerException.
        return this.toString()
                .getBytes(this.encoding);
    }

    /**
     * Returns the string representation of this output item
     *
     * @return String
     */
    @Override
    public String toString()
    {
        return this.getValue();
    }

}
