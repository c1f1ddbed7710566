/*
 * Stand-in for the maker's native library bravator-profilometer_sdk, which can't be had here: a JNI
 * library with every SdkInternal native method, a TCP client of the sensor stand-in's wire.
 * Channels: 0 control (one text line a command, an int32 code back), 1 data (int32 kind, int32
 * length, FlatBuffer bytes), 2 notify (int32 cmd, int32 result); integers in network byte order.
 */
#include <jni.h>
#include <arpa/inet.h>
#include <errno.h>
#include <fcntl.h>
#include <math.h>
#include <poll.h>
#include <stdarg.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/socket.h>
#include <time.h>
#include <unistd.h>

#define SUCCESS 0
#define INVALID_PARAMETER -1001
#define NOT_CONNECTED -1002
#define TIMEOUT -1003
#define CLIENT_NOT_FOUND -1004
#define MAX_CLIENTS 64
#define CMD_TYPES 13
#define ALL_UP 7

typedef struct {
  int id, des, port[3], fd[3];
  struct in_addr addr;
  char *frame[3];          /* the latest frame of each kind read for another call */
  int frame_len[3];
  int notice[CMD_TYPES];   /* the latest result of each cmd read for another call, -1 none */
} Client;

static Client clients[MAX_CLIENTS];
static int last_id;

static long long now_us(void) {
  struct timespec t;
  clock_gettime(CLOCK_MONOTONIC, &t);
  return t.tv_sec * 1000000LL + t.tv_nsec / 1000;
}

static Client *find(int id) {
  for (int i = 0; i < MAX_CLIENTS && id > 0; i++)
    if (clients[i].id == id)
      return &clients[i];
  return NULL;
}

static void drop(Client *c, int ch) {
  if (c->fd[ch] >= 0)
    close(c->fd[ch]);
  c->fd[ch] = -1;
}

/* Starts a connect on every channel that is down, all at once, and waits up to timeout_ms. */
static void connect_missing(Client *c, int timeout_ms) {
  int pending = 0;
  for (int ch = 0; ch < 3; ch++) {
    if (c->fd[ch] >= 0)
      continue;
    struct sockaddr_in a = { .sin_family = AF_INET, .sin_port = htons(c->port[ch]), .sin_addr = c->addr };
    c->fd[ch] = socket(AF_INET, SOCK_STREAM, 0);
    fcntl(c->fd[ch], F_SETFL, O_NONBLOCK);
    if (connect(c->fd[ch], (struct sockaddr *)&a, sizeof a) == 0 || errno == EINPROGRESS)
      pending |= 1 << ch;
    else
      drop(c, ch);
  }
  long long end = now_us() + timeout_ms * 1000LL;
  for (int ch = 0; ch < 3; ch++) {
    if (!(pending & 1 << ch))
      continue;
    struct pollfd p = { c->fd[ch], POLLOUT, 0 };
    int err = 0, left = (int)((end - now_us()) / 1000);
    socklen_t len = sizeof err;
    if (poll(&p, 1, left > 0 ? left : 0) != 1 || getsockopt(c->fd[ch], SOL_SOCKET, SO_ERROR, &err, &len) || err) {
      drop(c, ch);
      continue;
    }
    fcntl(c->fd[ch], F_SETFL, 0);
    uint32_t des = htonl(c->des);
    if (ch == 1 && send(c->fd[ch], &des, 4, MSG_NOSIGNAL) != 4)
      drop(c, ch);
  }
}

/* Closes the channels that the sensor closed; bit ch is set for each channel still up. */
static int up_mask(Client *c) {
  int mask = 0;
  char b;
  for (int ch = 0; ch < 3; ch++) {
    if (c->fd[ch] < 0)
      continue;
    ssize_t n = recv(c->fd[ch], &b, 1, MSG_PEEK | MSG_DONTWAIT);
    if (n == 0 || (n < 0 && errno != EAGAIN && errno != EWOULDBLOCK))
      drop(c, ch);
    else
      mask |= 1 << ch;
  }
  return mask;
}

static int read_all(int fd, void *buf, int n) {
  for (int got = 0, r; got < n; got += r)
    if ((r = (int)recv(fd, (char *)buf + got, n - got, 0)) <= 0)
      return 0;
  return 1;
}

/* Reads two int32 from channel ch once it has data before end_us: SUCCESS, TIMEOUT or NOT_CONNECTED. */
static int read_header(Client *c, int ch, long long end_us, int32_t v[2]) {
  if (c->fd[ch] < 0)
    return NOT_CONNECTED;
  long long left = end_us - now_us();
  struct pollfd p = { c->fd[ch], POLLIN, 0 };
  if (poll(&p, 1, left > 0 ? (int)((left + 999) / 1000) : 0) != 1)
    return TIMEOUT;
  if (!read_all(c->fd[ch], v, 8)) {
    drop(c, ch);
    return NOT_CONNECTED;
  }
  v[0] = (int32_t)ntohl(v[0]);
  v[1] = (int32_t)ntohl(v[1]);
  return SUCCESS;
}

static jbyteArray try_get_frame(JNIEnv *env, jint clientId, jint microsecond, jintArray code, int kind) {
  Client *c = find(clientId);
  jint rc = c ? SUCCESS : CLIENT_NOT_FOUND;
  jbyteArray out = NULL;
  long long end = now_us() + microsecond;
  int32_t h[2];
  while (c && !c->frame[kind] && (rc = read_header(c, 1, end, h)) == SUCCESS) {
    char *buf = malloc(h[1] > 0 ? h[1] : 1);
    if (!read_all(c->fd[1], buf, h[1])) {
      free(buf);
      drop(c, 1);
      rc = NOT_CONNECTED;
      break;
    }
    if (h[0] < 0 || h[0] > 2) {
      free(buf);
      continue;
    }
    free(c->frame[h[0]]);
    c->frame[h[0]] = buf;
    c->frame_len[h[0]] = h[1];
  }
  if (c && c->frame[kind]) {
    out = (*env)->NewByteArray(env, c->frame_len[kind]);
    (*env)->SetByteArrayRegion(env, out, 0, c->frame_len[kind], (jbyte *)c->frame[kind]);
    free(c->frame[kind]);
    c->frame[kind] = NULL;
    rc = SUCCESS;
  }
  (*env)->SetIntArrayRegion(env, code, 0, 1, &rc);
  return out;
}

/* Sends one command line on the control channel and returns the sensor's code. */
static int command(int clientId, const char *format, ...) {
  Client *c = find(clientId);
  char line[256];
  int32_t answer;
  if (!c)
    return CLIENT_NOT_FOUND;
  if (up_mask(c) != ALL_UP)
    return NOT_CONNECTED;
  va_list args;
  va_start(args, format);
  int n = vsnprintf(line, sizeof line - 1, format, args);
  va_end(args);
  line[n++] = '\n';
  if (send(c->fd[0], line, n, MSG_NOSIGNAL) != n || !read_all(c->fd[0], &answer, 4)) {
    drop(c, 0);
    return NOT_CONNECTED;
  }
  return (int32_t)ntohl(answer);
}

static void remove_client(Client *c) {
  for (int ch = 0; ch < 3; ch++) {
    drop(c, ch);
    free(c->frame[ch]);
  }
  memset(c, 0, sizeof *c);
}

static void put_state(JNIEnv *env, jlongArray state, int mask) {
  jlong s[2] = { mask == ALL_UP, mask };
  (*env)->SetLongArrayRegion(env, state, 0, 2, s);
}

#define JNI(type, name, ...) JNIEXPORT type JNICALL Java_bravator_sdk_SdkInternal_##name(JNIEnv *env, jclass cls, ##__VA_ARGS__)
#define COMMAND0(name) JNI(jint, name, jint id) { return command(id, #name); }
#define COMMAND1(name, type, format) JNI(jint, name, jint id, type v) { return command(id, #name " " format, v); }

JNI(jbyteArray, GetVersion) {
  const char *v = "bravator-profilometer_sdk stand-in 1.0";
  jbyteArray out = (*env)->NewByteArray(env, (jsize)strlen(v));
  (*env)->SetByteArrayRegion(env, out, 0, (jsize)strlen(v), (const jbyte *)v);
  return out;
}

JNI(jboolean, IsInvalidValueInProfile, jdouble value) { return isnan(value); }
JNI(jboolean, IsInvalidUint16ValueInPointCloud, jint value) { return value == 65535; }
JNI(jboolean, IsInvalidFloatValueInPointCloud, jdouble value) { return isnan(value); }

JNI(jint, AddClient, jstring ipAddress, jint desValue, jint controlPort, jint dataPort, jint notifyPort) {
  struct in_addr addr;
  const char *ip = (*env)->GetStringUTFChars(env, ipAddress, NULL);
  int parsed = inet_pton(AF_INET, ip, &addr) == 1;
  (*env)->ReleaseStringUTFChars(env, ipAddress, ip);
  Client *c = NULL;
  for (int i = 0; i < MAX_CLIENTS && !c; i++)
    if (clients[i].id == 0)
      c = &clients[i];
  if (!parsed || !c)
    return INVALID_PARAMETER;
  *c = (Client){ .id = ++last_id, .des = desValue, .port = { controlPort, dataPort, notifyPort },
                 .fd = { -1, -1, -1 }, .addr = addr };
  memset(c->notice, -1, sizeof c->notice);
  connect_missing(c, 1000);
  return c->id;
}

JNI(jint, ReconnectToServer, jint clientId) {
  Client *c = find(clientId);
  if (!c)
    return CLIENT_NOT_FOUND;
  for (int ch = 0; ch < 3; ch++)
    drop(c, ch);
  connect_missing(c, 1000);
  return up_mask(c) == ALL_UP ? SUCCESS : NOT_CONNECTED;
}

JNI(jint, GetConnectState, jint clientId, jlongArray state) {
  Client *c = find(clientId);
  if (!c)
    return CLIENT_NOT_FOUND;
  put_state(env, state, up_mask(c));
  return SUCCESS;
}

JNI(jint, WaitClientConnected, jint clientId, jint seconds, jlongArray state) {
  Client *c = find(clientId);
  if (!c)
    return CLIENT_NOT_FOUND;
  long long end = now_us() + seconds * 1000000LL;
  while (up_mask(c) != ALL_UP && now_us() < end) {
    long long left = (end - now_us()) / 1000;
    connect_missing(c, left < 1000 ? (int)left : 1000);
    if (up_mask(c) != ALL_UP)
      usleep(100000);
  }
  put_state(env, state, up_mask(c));
  return SUCCESS;
}

JNI(jbyteArray, TryGetImage, jint clientId, jint microsecond, jintArray code) { return try_get_frame(env, clientId, microsecond, code, 0); }
JNI(jbyteArray, TryGetProfile, jint clientId, jint microsecond, jintArray code) { return try_get_frame(env, clientId, microsecond, code, 1); }
JNI(jbyteArray, TryGetPointCloud, jint clientId, jint microsecond, jintArray code) { return try_get_frame(env, clientId, microsecond, code, 2); }

JNI(jint, TryGetCmdExcNotifyState, jint clientId, jint cmd, jint microsecond, jintArray cmdResult) {
  Client *c = find(clientId);
  int rc = SUCCESS;
  long long end = now_us() + microsecond;
  int32_t h[2];
  if (!c)
    return CLIENT_NOT_FOUND;
  if (cmd < 0 || cmd >= CMD_TYPES)
    return INVALID_PARAMETER;
  while (c->notice[cmd] < 0 && (rc = read_header(c, 2, end, h)) == SUCCESS)
    if (h[0] >= 0 && h[0] < CMD_TYPES)
      c->notice[h[0]] = h[1];
  if (c->notice[cmd] < 0)
    return rc;
  (*env)->SetIntArrayRegion(env, cmdResult, 0, 1, &c->notice[cmd]);
  c->notice[cmd] = -1;
  return SUCCESS;
}

COMMAND1(SwitchJobByIndex, jint, "%d")
COMMAND0(ExcSoftTrigger)
COMMAND1(SetPointCloudLength, jdouble, "%.17g")
COMMAND1(SetExtTrigger, jint, "%d")
COMMAND1(SetScanMode, jint, "%d")
COMMAND1(SetScanFps, jfloat, "%.9g")
COMMAND1(SetTriggerSource, jint, "%d")
COMMAND0(StartScan)
COMMAND0(StopScan)
COMMAND0(FramePeriodStart)
COMMAND0(FramePeriodStop)
COMMAND1(SetCameraExposure, jint, "%d")
COMMAND1(SetLaserState, jint, "%d")
COMMAND1(TriggerIoLevelSignal, jint, "%d")

/* The sensor closes every connection after it answers a reboot, so the client is down until reconnected. */
JNI(jint, RebootSensor, jint clientId) {
  int rc = command(clientId, "RebootSensor");
  Client *c = find(clientId);
  for (int ch = 0; rc == SUCCESS && ch < 3; ch++)
    drop(c, ch);
  return rc;
}

JNI(jint, SetScanRoi, jint clientId, jint type, jdouble rangeX, jdouble rangeZ, jdouble startX, jdouble startZ) {
  return command(clientId, "SetScanRoi %d %.17g %.17g %.17g %.17g", type, rangeX, rangeZ, startX, startZ);
}

JNI(jint, RemoveClient, jint clientId) {
  Client *c = find(clientId);
  if (!c)
    return CLIENT_NOT_FOUND;
  remove_client(c);
  return SUCCESS;
}

JNI(void, ClearAllClients) {
  for (int i = 0; i < MAX_CLIENTS; i++)
    if (clients[i].id)
      remove_client(&clients[i]);
}
