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
     * @param total_count the total_count to set
     */
    public void setTotal_count(String total_count) {
        this.total_count = total_count;
    }
    
    /**
     * @return the total_count_song
     */
    public String getTotal_count_Song() {
        return total_count_song;
    }


    /**
     * @param total_count_song the total_count_song to set
     */
    public void setTotal_count_Song(String total_count_song) {
        this.total_count_song = total_count_song;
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
     * @param folder_url the folder_url to set
     */
    public void setFolder_url(String folder_url) {
        this.folder_url = folder_url;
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
     * @param song_name the song_name to set
     */
    public void setSong_Name(String song_name) {
        this.song_name = song_name;
    }


    /**
     * @return the song_size
     */
    public String get_Song_size() {
        return song_size;
    }


    /**
     * @param song_size the song_size to set
     */
    public void setSong_size(String song_size) {
        this.song_size = song_size;
    }


    /**
     * @return the author_name
     */
    public String get_Song_author() {
        return author_name;
    }


    /**
     * @param author_name the author_name to set
     */
    public void setSong_author(String author_name) {
     this.author_name = author_name;
    }


    /**
     * @return the download_count
     */
    public String get_Song_downloads() {
        return download_count;
    }


    /**
     * @param download_count the download_count to set
     */
    public void setSong_downloads(String download_count) {
        this.download_count = download_count;
    }


	/**
	 * @return the song_url
	 */
	public String get_Song_Url() {
		return song_url;
	}

	/**
	 * @param song_url the song_url to set
	 */
	public void setSong_url(String song_url) {
		this.song_url = song_url;
	}

	public String get_File_type() {
		return file_type;
	}

	public void setFile_type(String file_type){
		this.file_type = file_type;
	}
}
