/* Platform lists shared by the sample collections; found through -I<dir>. */
#define UNIX_PLATFORMS "linux-ix86", "solaris2", "aix4-r1"
#define WINDOWS_PLATFORMS "w32-ix86"
