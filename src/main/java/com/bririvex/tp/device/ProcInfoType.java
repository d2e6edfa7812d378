package com.bririvex.tp.device;

/**
 * Selects what readProcInfo extracts: the CPU model or MemTotal.
 */
public enum ProcInfoType {
	cpu, mem
}
