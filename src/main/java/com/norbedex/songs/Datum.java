package com.norbedex.songs;

/**
 * Plain holder for one list row, either a folder or a song. Counts and sizes are kept as strings,
 * and fields are filled through setters.
 */
public class Datum {
	String Address;
	String CompanyName;
	int total_result;
 String total_count;
	 String total_count_song;
	String folder_name;
	String folder_url;
	String song_name;
	String song_size;
	String author_name;
	String download_count;
	String song_url;
	String file_type;
	int progress;

	/**
	 * total_result is only set by this constructor. The no-argument constructor leaves it at 0.
	 */
	public Datum(int i) {
		total_result=i;
	}

	public Datum() {
	}

	

	
    
    /**
     * @return the total_count
     */
    public String getTotal_count() {
        return total_count;
    }


    /**
     * @param folder_name the total_count to set
     */
    public void setTotal_count(String folder_name) {
        this.total_count = folder_name;
    }
    
    /**
     * @return the total_count_song
     */
    public String getTotal_count_Song() {
        return total_count_song;
    }


    /**
     * @param folder_name the total_count_song to set
     */
    public void setTotal_count_Song(String folder_name) {
        this.total_count_song = folder_name;
    }
    
    /**
     * @return the folder_name
     */
    public String getFolder_name() {
        return folder_name;
    }


    /**
     * @param folder_name the folder_name to set
     */
    public void setFolder_name(String folder_name) {
        this.folder_name = folder_name;
    }
    
    /**
     * @return the folder_url
     */
    public String getFolder_url() {
        return folder_url;
    }


    /**
     * @param folder_name the folder_url to set
     */
    public void setFolder_url(String folder_name) {
        this.folder_url = folder_name;
    }
	
	/**
	 * Address and CompanyName have no setters in this class.
	 */
	public String getAddress() {
		return Address;
	}
	
	/**
	 * Returns CompanyName, not a song or folder name.
	 */
	public String getTitle() {
		return CompanyName;
	}


    /**
     * @return the song_name
     */
    public String getSong_Name() {
        return song_name;
    }


    /**
     * @param folder_name the song_name to set
     */
    public void setSong_Name(String folder_name) {
        this.song_name = folder_name;
    }


    /**
     * @return the song_size
     */
    public String get_Song_size() {
        return song_size;
    }


    /**
     * @param folder_name the song_size to set
     */
    public void setSong_size(String folder_name) {
        this.song_size = folder_name;
    }


    /**
     * @return the author_name
     */
    public String get_Song_author() {
        return author_name;
    }


    /**
     * @param folder_name the author_name to set
     */
    public void setSong_author(String folder_name) {
     this.author_name = folder_name;
    }


    /**
     * @return the download_count
     */
    public String get_Song_downloads() {
        return download_count;
    }


    /**
     * @param folder_name the download_count to set
     */
    public void setSong_downloads(String folder_name) {
        this.download_count = folder_name;
    }


	/**
	 * @return the song_url
	 */
	public String get_Song_Url() {
		return song_url;
	}

	/**
	 * @param folder_name the song_url to set
	 */
	public void setSong_url(String folder_name) {
		this.song_url = folder_name;
	}

	public String get_File_type() {
		return file_type;
	}

	public void setFile_type(String file_type){
		this.file_type = file_type;
	}
}
