package com.dravilix.callrecorder.datamodel;

/**
 * One saved recording as the database holds it. All fields but id are text; the tests store date
 * as "2026-12-10", time as "10:15:00", type as INCOMING, OUTGOING or MISSED, and fileuri as an
 * absolute path.
 */
public class RecordedFileDataModel
{

    private int    id;
    /**
     * An empty name is shown as "Un-known" in the list.
     */
    private String name;
    private String number;
    private String type;
    private String duration;
    private String time;
    private String date;
    private String fileuri;


    public int getId()
    {
        return id;
    }


    public void setId(int id)
    {
        this.id = id;
    }


    public String getName()
    {
        return name;
    }


    public void setName(String name)
    {
        this.name = name;
    }


    public String getNumber()
    {
        return number;
    }


    public void setNumber(String number)
    {
        this.number = number;
    }


    public String getType()
    {
        return type;
    }


    public void setType(String type)
    {
        this.type = type;
    }


    public String getDuration()
    {
        return duration;
    }


    public void setDuration(String duration)
    {
        this.duration = duration;
    }


    public String getTime()
    {
        return time;
    }


    public void setTime(String time)
    {
        this.time = time;
    }


    public String getDate()
    {
        return date;
    }


    public void setDate(String date)
    {
        this.date = date;
    }


    public String getFileuri()
    {
        return fileuri;
    }


    public void setFileuri(String fileuri)
    {
        this.fileuri = fileuri;
    }
}
