package com.melriza.njgjj.launcher.Bean;

import com.melriza.njgjj.launcher.util.selfnet.HttpReslutSubmit;

/**
 * Adds nothing to HttpReslutSubmit; it only gives those inherited fields a type of its own.
 */
public class SubmitBean extends HttpReslutSubmit {
}
