/*
 * Serializable wrapper pairing a PowerStation list with an is_more string flag.
 */
package com.dalrolor.wjxny.entity;

import java.io.Serializable;
import java.util.List;

public class ProjectXM implements Serializable{

	/**
	 *   "is_more":"0",
	 "data"
	 */
    public String is_more;
	public List<PowerStation> powerStations;
}
