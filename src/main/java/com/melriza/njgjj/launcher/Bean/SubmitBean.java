package com.melriza.njgjj.launcher.Bean;

import com.melriza.njgjj.launcher.util.selfnet.HttpResultSubmit;

/**
 * Adds nothing to HttpResultSubmit; it only gives those inherited fields a type of its own.
 */
public class SubmitBean extends HttpResultSubmit {
}
