package com.radaee.b;

/**
 * Stand-in for the Radaee PDF SDK's page listener: ReaderActivity implements it.
 */
public interface t {
    void b(int page);

    void c(int page);
}
