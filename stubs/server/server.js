// Stub server: a small working replacement of the app's backend (com.telratia.koalas) for tests and
// local runs. It is NOT the real service. It keeps all state in memory and serves, on one port of
// 127.0.0.1: the REST API under /api (the paths of the app's Retrofit interfaces), socket.io (chat
// and friend-request relay, unread hand-over) and media files under /files/. Test hooks live under
// /__stub/ only. SMS codes are logged to stderr, never sent; payment orders are never marked paid.
'use strict';
const http = require('http');
const fs = require('fs');
const path = require('path');
const crypto = require('crypto');
const Busboy = require('busboy');
const { Server } = require('socket.io');

// ---------------------------------------------------------------- settings and constants
const env = process.env;
const SUCCESS = 2000, FAIL = 3000, MINI_FEED_OVER = 14000, TALK_OVER = 14001, NUMBER_ILLEGAL = 16002;
const LOOKER_ID = Number(env.LOOKER_ID || 10000);
const TALK_QUOTA = Number(env.TALK_QUOTA || 10);          // talks per user per day (else TALK_OVER)
const MINI_FEED_QUOTA = Number(env.MINI_FEED_QUOTA || 10); // mini-feeds per user per day (else MINI_FEED_OVER)
const ACK_MS = Number(env.ACK_TIMEOUT_MS || 10000);       // a live delivery not acked by then is kept as unread
const DATA_DIR = path.resolve(env.STUB_DATA_DIR || path.join(__dirname, 'data'));
const FILES = path.join(DATA_DIR, 'files');
const APK = 'app-release.apk';
const GEO = JSON.parse(fs.readFileSync(path.join(__dirname, 'places.json'), 'utf8'));
const ANCHOR = {
  joinQuota: Number(env.JOIN_QUOTA || 20), locationQuota: Number(env.LOCATION_QUOTA || 5), openRecharge: true,
  versionCode: Number(env.VERSION_CODE || 1), versionName: env.VERSION_NAME || '1.0.0',
  minVersion: Number(env.MIN_VERSION || 1), logonImage: false, autoReply: true,
};
const PAY_ANCHOR = { type: 1, enabled: true, registerAmount: 50, inviteAmount: 40, costPrice: 100, looses: [] };
const RECHARGE_TYPES = [
  { id: 1, money: 18, dayNum: 7, unit: '周', notice: '周会员' },
  { id: 2, money: 48, dayNum: 30, unit: '月', notice: '月会员，可固定区域' },
  { id: 3, money: 128, dayNum: 90, unit: '季', notice: '季会员，不限定位次数' },
  { id: 4, money: 388, dayNum: 365, unit: '年', notice: '年会员，全国搜索' },
];
const AUTO_REPLY = '你好，留言已收到，我们会尽快回复。';
const EV = {
  CHAT: 'chat_android', USER_TO_LOOKER: 'user_to_looker', ADD_FRIEND: 'add_friend_json', AGREE_FRIEND: 'agree_friend_json',
  LOOKER_TO_USER: 'looker_to_user', ANCHOR: 'looker_to_user_anchor',
  UN_CHAT: 'unread_chat_android', UN_ADD: 'unread_add_friend', UN_AGREE: 'unread_agree_friend',
  UN_LOOKER: 'unread_looker_to_user', UN_ANCHOR: 'unread_looker_to_user_anchor',
};
const log = (...a) => process.stderr.write(a.join(' ') + '\n');

// ---------------------------------------------------------------- small helpers
const pad = (n) => String(n).padStart(2, '0');
// Dates travel as "yyyy-MM-dd HH:mm:ss" in local time, like the app's Gson.
const fmt = (d) => d == null ? null : `${d.getFullYear()}-${pad(d.getMonth() + 1)}-${pad(d.getDate())} ${pad(d.getHours())}:${pad(d.getMinutes())}:${pad(d.getSeconds())}`;
function parseDate(s) {
  if (s == null || s === '') return null;
  const m = /^(\d{4})-(\d{1,2})-(\d{1,2})(?:[ T](\d{1,2}):(\d{2})(?::(\d{2}))?)?/.exec(String(s));
  if (!m) { const d = new Date(s); return isNaN(d) ? null : d; }
  return new Date(+m[1], m[2] - 1, +m[3], +(m[4] || 0), +(m[5] || 0), +(m[6] || 0));
}
const today = () => fmt(new Date()).slice(0, 10);
const num = (v) => (v === undefined || v === null || v === '' || isNaN(Number(v))) ? null : Number(v);
const str = (v) => (v === undefined || v === null) ? null : String(v);
const rand = (n) => crypto.randomBytes(n).toString('hex');
function distance(lng1, lat1, lng2, lat2) { // great-circle distance in metres
  const r = Math.PI / 180, a = Math.sin((lat2 - lat1) * r / 2) ** 2
    + Math.cos(lat1 * r) * Math.cos(lat2 * r) * Math.sin((lng2 - lng1) * r / 2) ** 2;
  return Math.round(2 * 6371000 * Math.asin(Math.sqrt(a)) * 10) / 10;
}
const hasPos = (o) => o && num(o.lng) != null && num(o.lat) != null;

// ---------------------------------------------------------------- state
let S;
function reset() {
  S = {
    seq: { user: 100000, media: 0, talk: 0, feed: 0, comment: 0, reply: 0, medium: 0, unread: 0, location: 0, order: 0 },
    users: new Map(), sms: new Map(), codes: new Map(), friends: new Set(), blacks: new Set(), requests: [],
    reports: [], locations: new Map(), talks: new Map(), comments: new Map(), replies: new Map(), feeds: new Map(),
    recommend: new Map(), freeMedia: new Map(), joinTimes: new Map(), locationTimes: new Map(), orders: [],
    freePhones: new Set(), teamCodes: new Map([[111111, 1], [222222, 2]]), vips: new Map(), numbers: new Map(),
    status: [], unread: new Map(), staffInbox: [], passwords: new Map(),
  };
  addUser({ id: LOOKER_ID, loginName: 'looker', nickname: '开发者', gender: 1, profile: 1, mark: '示例团队' });
}
const next = (k) => ++S.seq[k];
function addUser(p) {
  const id = num(p.id) || next('user');
  if (id > S.seq.user && id < 10000000) S.seq.user = id;
  const u = {
    id, loginName: str(p.loginName), gender: num(p.gender) || 1, nickname: p.nickname ?? null, avatar: p.avatar ?? null,
    avatarType: num(p.avatarType) || 2, avatarCheck: num(p.avatarCheck) || 3, planAvatar: p.planAvatar ?? null,
    nicknameType: num(p.nicknameType) || 2, nicknameCheck: num(p.nicknameCheck) || 3, planNickname: p.planNickname ?? null,
    mark: p.mark ?? null, markCheck: num(p.markCheck) || 3, planMark: p.planMark ?? null, profile: num(p.profile),
    open: !!p.open, logout: !!p.logout, birthday: parseDate(p.birthday), unbanTime: parseDate(p.unbanTime),
    createTime: new Date(),
  };
  S.users.set(id, u);
  return u;
}
const user = (id) => S.users.get(num(id));
const byLogin = (name) => [...S.users.values()].find((u) => u.loginName != null && u.loginName === String(name));
// The UserVo bean (the password only goes with the user's own record, /api/user/info).
const userVo = (u) => u && {
  id: u.id, loginName: u.loginName, gender: u.gender, avatar: u.avatar, nickname: u.nickname,
  nicknameCheck: u.nicknameCheck, nicknameType: u.nicknameType, planNickname: u.planNickname, mark: u.mark,
  markCheck: u.markCheck, planMark: u.planMark, profile: u.profile, open: u.open, planAvatar: u.planAvatar,
  avatarCheck: u.avatarCheck, avatarType: u.avatarType, unbanTime: fmt(u.unbanTime), logout: u.logout,
  birthday: fmt(u.birthday), nowTime: fmt(new Date()),
};
const pair = (a, b) => `${num(a)}:${num(b)}`;
const isFriend = (a, b) => S.friends.has(pair(a, b));
const blocked = (by, whom) => S.blacks.has(pair(by, whom)); // `by` put `whom` on its blacklist
function befriend(a, b) { S.friends.add(pair(a, b)); S.friends.add(pair(b, a)); }
function unfriend(a, b) { S.friends.delete(pair(a, b)); S.friends.delete(pair(b, a)); }

// ---------------------------------------------------------------- files
function saveFile(dir, file) {
  const d = String(dir || 'misc').replace(/[^A-Za-z0-9_-]/g, '') || 'misc';
  let ext = path.extname(file.filename || '').toLowerCase();
  if (!/^\.[a-z0-9]{1,5}$/.test(ext)) ext = ({ 'image/png': '.png', 'image/jpeg': '.jpg', 'video/mp4': '.mp4' })[file.mimeType] || '.bin';
  fs.mkdirSync(path.join(FILES, d), { recursive: true });
  const rel = `${d}/${Date.now()}${rand(6)}${ext}`;
  fs.writeFileSync(path.join(FILES, rel), file.data);
  return rel;
}
function removeFile(rel) {
  const p = filePath(rel);
  if (p && path.basename(p) !== APK && fs.existsSync(p) && fs.statSync(p).isFile()) { fs.unlinkSync(p); return true; }
  return false;
}
function filePath(rel) {
  if (rel == null) return null;
  const s = String(rel).replace(/^https?:\/\/[^/]+/, '').replace(/^\/?files\//, '');
  let d = s;
  try { d = decodeURIComponent(s); } catch { /* keep it as it is */ }
  const p = path.resolve(FILES, d);
  return p.startsWith(FILES + path.sep) ? p : null;
}
function imageWidth(b) { // width from a PNG, GIF or JPEG header; 0 when unknown
  if (b.length > 24 && b.readUInt32BE(0) === 0x89504e47) return b.readUInt32BE(16);
  if (b.length > 10 && b.toString('ascii', 0, 3) === 'GIF') return b.readUInt16LE(6);
  if (b.length > 4 && b[0] === 0xff && b[1] === 0xd8) {
    for (let i = 2; i + 9 < b.length;) {
      if (b[i] !== 0xff) { i++; continue; }
      const m = b[i + 1];
      if (m >= 0xc0 && m <= 0xcf && m !== 0xc4 && m !== 0xc8 && m !== 0xcc) return b.readUInt16BE(i + 7);
      i += 2 + b.readUInt16BE(i + 2);
    }
  }
  return 0;
}
const MIME = { '.png': 'image/png', '.jpg': 'image/jpeg', '.jpeg': 'image/jpeg', '.gif': 'image/gif', '.webp': 'image/webp',
  '.mp4': 'video/mp4', '.apk': 'application/vnd.android.package-archive', '.html': 'text/html; charset=utf-8' };
function serveFile(req, res, rel) {
  const p = filePath(rel);
  if (!p || !fs.existsSync(p) || !fs.statSync(p).isFile()) { res.writeHead(404); return res.end(); }
  const size = fs.statSync(p).size, type = MIME[path.extname(p).toLowerCase()] || 'application/octet-stream';
  const m = /^bytes=(\d*)-(\d*)$/.exec(req.headers.range || '');
  if (m && size > 0) {
    let start = m[1] === '' ? size - Number(m[2]) : Number(m[1]);
    let end = m[1] !== '' && m[2] !== '' ? Math.min(Number(m[2]), size - 1) : size - 1;
    if (start < 0) start = 0;
    if (start > end) { res.writeHead(416, { 'Content-Range': `bytes */${size}` }); return res.end(); }
    res.writeHead(206, { 'Content-Type': type, 'Content-Length': end - start + 1, 'Content-Range': `bytes ${start}-${end}/${size}`, 'Accept-Ranges': 'bytes' });
    return fs.createReadStream(p, { start, end }).pipe(res);
  }
  res.writeHead(200, { 'Content-Type': type, 'Content-Length': size, 'Accept-Ranges': 'bytes' });
  if (req.method === 'HEAD') return res.end();
  fs.createReadStream(p).pipe(res);
}

// ---------------------------------------------------------------- geocoding over places.json
const PLACES = GEO.places;
const addressVo = (p) => ({ name: p.name, address: p.address, province: p.province, city: p.city, district: p.district, lng: p.lng, lat: p.lat });
function parseLatLng(s) { // "lat,lng" as the app sends it
  const [lat, lng] = String(s || '').split(',').map(Number);
  return isFinite(lat) && isFinite(lng) ? { lat, lng } : null;
}
function byDistance(list, at) {
  if (!at) return list;
  return list.map((p) => [distance(at.lng, at.lat, p.lng, p.lat), p]).sort((a, b) => a[0] - b[0]).map((x) => x[1]);
}
function matches(p, q) {
  const k = String(q || '').trim().toLowerCase();
  return !k || [p.name, p.address, p.district, p.city, p.province].some((f) => f && f.toLowerCase().includes(k));
}

// ---------------------------------------------------------------- content views
const mediaVo = (m) => ({ id: m.id, url: m.url, duration: m.duration, width: m.width, height: m.height, size: m.size, thumbnailUrl: m.thumbnailUrl, type: m.type });
function mediaOf(list) {
  return (Array.isArray(list) ? list : []).map((m) => ({ id: next('medium'), thumbnailUrl: str(m.thumbnailUrl), url: str(m.url), type: num(m.type),
    width: num(m.width), height: num(m.height), size: num(m.size), duration: num(m.duration) }));
}
function talkVo(t, viewer) {
  return { id: t.id, userId: t.userId, message: t.message, mediumList: t.media.map(mediaVo), province: t.province, city: t.city,
    district: t.district, verify: t.verify, praiseAmount: t.praise.size, commentAmount: t.commentAmount,
    createTime: fmt(t.createTime), praise: t.praise.has(num(viewer)) };
}
function feedVo(f) {
  return { id: f.id, address: f.address, city: f.city, district: f.district, lat: f.lat, lng: f.lng, message: f.message,
    userId: f.userId, mediumList: f.media.map(mediaVo), updateTime: fmt(f.updateTime), verify: f.verify };
}
function feedInfoVo(f, viewer) {
  const v = feedVo(f); delete v.userId;
  return { ...v, user: userVo(user(f.userId)), tomo: isFriend(viewer, f.userId), black: blocked(viewer, f.userId) };
}
function commentVo(c, viewer) {
  return { id: c.id, talkId: c.talkId, commentUser: userVo(user(c.userId)), message: c.message, praise: c.praise.has(num(viewer)),
    createTime: fmt(c.createTime), praiseAmount: c.praise.size, replyAmount: c.replyAmount, verify: c.verify,
    province: c.province, city: c.city, district: c.district };
}
function replyVo(r, viewer) {
  return { id: r.id, talkId: r.talkId, commentId: r.commentId, message: r.message, verify: r.verify, createTime: fmt(r.createTime),
    praiseAmount: r.praise.size, praise: r.praise.has(num(viewer)), commentUser: userVo(user(r.commentUserId)),
    replyUser: userVo(user(r.userId)), province: r.province, city: r.city, district: r.district };
}
// Region filter of the square lists: a pinned region (lock) must match down to the district,
// otherwise the same city.
function inRegion(o, q) {
  const lock = q.lock === 'true';
  if (q.province && lock && o.province && o.province !== q.province) return false;
  if (q.city && o.city !== q.city) return false;
  if (lock && q.district && o.district !== q.district) return false;
  return true;
}
// gender 1 or 2 keeps that gender only (a post carries its author's gender, else the user's is used)
function genderOk(o, g) { const u = user(o.userId); return ![1, 2].includes(num(g)) || (o.gender || (u && u.gender)) === num(g); }
function visible(authorId, viewer) { const a = user(authorId); return a && !a.logout && !blocked(viewer, authorId) && !blocked(authorId, viewer); }
// A "currentTime" cursor: items strictly older than it; a cursor at or after now means the first page.
function olderThan(cursor) {
  const c = parseDate(cursor);
  if (!c || c.getTime() >= Math.floor(Date.now() / 1000) * 1000) return () => true;
  return (d) => d.getTime() < c.getTime();
}
const countToday = (map, uid) => [...map.values()].filter((x) => x.userId === num(uid) && fmt(x.createTime).startsWith(today())).length;
const page = (list, pageNum, pageSize) => { const n = Math.max(1, num(pageNum) || 1), s = Math.max(1, num(pageSize) || 20); return list.slice((n - 1) * s, n * s); };

// ---------------------------------------------------------------- payment (orders are made, never paid)
const PAY_KEY = crypto.randomBytes(16);
function makeOrder(o) {
  const order = { orderNo: `${Date.now()}${String(next('order')).padStart(4, '0')}`, paid: false, createTime: new Date(), ...o };
  S.orders.push(order);
  return order;
}
function wxPayVo(order) {
  const v = { appId: 'wx_stub_app', mchId: 'stub_mch', prepayId: `wx${order.orderNo}`, nonceStr: rand(8), timestamp: String(Math.floor(Date.now() / 1000)) };
  v.sign = crypto.createHmac('sha256', PAY_KEY).update(Object.values(v).join('&')).digest('hex').toUpperCase();
  return v;
}
function aliOrderString(order) {
  const biz = JSON.stringify({ out_trade_no: order.orderNo, total_amount: order.amount.toFixed(2), subject: order.subject, product_code: 'QUICK_MSECURITY_PAY' });
  const q = `app_id=stub_ali_app&biz_content=${encodeURIComponent(biz)}&charset=utf-8&method=alipay.trade.app.pay&sign_type=RSA2&timestamp=${encodeURIComponent(fmt(new Date()))}&version=1.0`;
  return `${q}&sign=${encodeURIComponent(crypto.createHmac('sha256', PAY_KEY).update(q).digest('base64'))}`;
}
function registerOrder(b, channel) {
  const phone = str(b.phoneNum);
  if (!phone) return [FAIL, null, 'phoneNum missing'];
  const status = S.teamCodes.get(num(b.inviteCode));
  if (status === 1) S.freePhones.add(phone); // a free invite code: registration costs nothing
  const amount = status === 1 ? 0 : status === 2 ? PAY_ANCHOR.inviteAmount : PAY_ANCHOR.registerAmount;
  const order = makeOrder({ kind: 'register', channel, phoneNum: phone, inviteCode: num(b.inviteCode), amount, subject: '注册' });
  return [SUCCESS, channel === 'wx' ? wxPayVo(order) : aliOrderString(order)];
}
function vipOrder(b, channel) {
  const t = RECHARGE_TYPES.find((r) => r.id === num(b.rechargeType));
  if (!t || !user(b.userId)) return [FAIL, null, 'unknown recharge type or user'];
  const order = makeOrder({ kind: 'vip', channel, userId: num(b.userId), rechargeType: t.id, amount: t.money, subject: t.notice });
  return [SUCCESS, channel === 'wx' ? wxPayVo(order) : aliOrderString(order)];
}

// ---------------------------------------------------------------- REST routes: (query, body, files, req) => [code, data, msg]
const ok = (data = null) => [SUCCESS, data];
const fail = (msg, code = FAIL) => [code, null, msg];
const needUser = (id) => user(id) || null;
function setTimes(map, b) {
  if (!needUser(b.userId)) return fail('no such user');
  map.set(num(b.userId), { dateMark: str(b.dateMark) || today(), times: num(b.times) || 0 });
  return ok();
}
function saveLocation(b, first) {
  const u = needUser(b.userId);
  if (!u) return fail('no such user');
  const old = S.locations.get(u.id), now = new Date();
  S.locations.set(u.id, { id: old ? old.id : next('location'), userId: u.id, province: str(b.province), city: str(b.city), district: str(b.district),
    lng: num(b.lng), lat: num(b.lat), createTime: old ? old.createTime : now, updateTime: now, first: first || (old && old.first) });
  if ([1, 2].includes(num(b.gender))) u.gender = num(b.gender);
  return ok();
}
function praise(set, uid, plus) { if (!needUser(uid)) return fail('no such user'); plus ? set.add(num(uid)) : set.delete(num(uid)); return ok(set.size); }
function report(kind, b, target) {
  S.reports.push({ kind, ...b, createTime: fmt(new Date()) });
  if (target) target.verify = 3;
  return ok();
}
function uploads(files, dir) { return files.map((f) => ({ name: f.filename, url: saveFile(dir, f) })); }
function thumbUpload(files, dir) { // first part: thumbnail; second: the medium itself
  if (files.length < 2) return fail('thumbnail and medium expected');
  return ok({ thumbnailUrl: saveFile(dir, files[0]), url: saveFile(dir, files[1]) });
}
function portraitUpload(files, p, freeId) {
  if (!files.length) return fail('no file');
  const f = files[0], old = freeId != null && S.freeMedia.get(num(freeId));
  if (old) removeFile(old.url);
  const m = { freeId: old ? old.freeId : next('media'), url: saveFile(p.path || 'portrait', f), width: imageWidth(f.data), size: f.data.length, loginName: str(p.loginName) };
  S.freeMedia.set(m.freeId, m);
  return ok({ freeId: m.freeId, url: m.url, width: m.width, size: m.size });
}
function html(title, body) {
  return `<!DOCTYPE html><html lang="zh"><head><meta charset="utf-8"><meta name="viewport" content="width=device-width,initial-scale=1"><title>${title}</title></head><body><h1>${title}</h1>${body}<p><small>本页面由测试用的替代服务器提供。</small></p></body></html>`;
}

const R = {
  // --- users and login
  'POST /api/user/sms/send': (q, b) => {
    const phone = str(b.mobileNum);
    if (!phone || !/^\d{11}$/.test(phone)) return fail('number illegal', NUMBER_ILLEGAL);
    const code = String(crypto.randomInt(0, 1000000)).padStart(6, '0');
    S.sms.set(phone, { code, time: new Date() });
    log(`SMS ${phone} ${code}`);
    return ok();
  },
  'POST /api/user/sms/verify': (q, b) => { const s = S.sms.get(str(b.mobileNum)); return ok(!!s && s.code === str(b.code)); },
  'POST /api/user/look': (q, b) => { const n = str(b.loginName); return ok(userVo(byLogin(n) || (/^\d+$/.test(n || '') ? user(n) : null))); },
  'POST /api/user/code_no': (q, b) => { const e = [...S.codes.entries()].find(([, c]) => c.code === str(b.code)); return ok(userVo(e && user(e[0]))); },
  'GET /api/user/info': (q) => { const u = user(q.userId); return ok(u && { ...userVo(u), password: S.passwords.get(u.id) }); }, // the user's own record: with its youth-mode password, which the app checks on the device
  'POST /api/user/register': (q, b) => {
    const name = str(b.loginName);
    if (!name || !b.nickname || ![1, 2].includes(num(b.gender))) return fail('loginName, nickname and gender are required');
    if (byLogin(name)) return fail('already registered');
    const m = num(b.freeId) != null ? S.freeMedia.get(num(b.freeId)) : null;
    if (m) S.freeMedia.delete(m.freeId);
    const u = addUser({ loginName: name, nickname: str(b.nickname), gender: b.gender, birthday: b.birthday, avatar: m ? m.url : str(b.avatar) });
    return ok(userVo(u));
  },
  'POST /api/user/logout': (q, b) => { const u = needUser(b.id); if (!u) return fail('no such user'); u.logout = true; return ok(); },
  'POST /api/user/undo_logout': (q, b) => { const u = needUser(b.id); if (!u) return fail('no such user'); u.logout = false; return ok(); },
  'POST /api/user/update_password': (q, b) => {
    if (!needUser(b.id) || b.password == null) return fail('no such user or no password');
    if (b.password === '') { S.passwords.delete(num(b.id)); return ok(); } // an empty password turns youth mode off
    S.passwords.set(num(b.id), String(b.password));
    return ok();
  },
  // Profile changes: the direct forms replace the value and put it under review; the plan forms
  // keep the value and put the planned one under review (check 1 = under review, 2 = rejected, 3 = ok).
  'POST /api/user/update_avatar': (q, b) => { const u = needUser(b.id); if (!u || !b.avatar) return fail('no such user or avatar'); u.avatar = str(b.avatar); u.avatarCheck = 1; return ok(); },
  'POST /api/user/update_plan_avatar': (q, b) => { const u = needUser(b.id); if (!u || !b.planAvatar) return fail('no such user or avatar'); u.planAvatar = str(b.planAvatar); u.avatarCheck = 1; return ok(); },
  'POST /api/user/undo_avatar': (q, b) => {
    const u = needUser(b.id); if (!u) return fail('no such user');
    if (u.planAvatar && u.planAvatar !== u.avatar) removeFile(u.planAvatar);
    u.planAvatar = null; u.avatarCheck = 3; return ok();
  },
  'POST /api/user/update_nickname': (q, b) => { const u = needUser(b.id); if (!u || !b.nickname) return fail('no such user or nickname'); u.nickname = str(b.nickname); u.nicknameCheck = 1; return ok(); },
  'POST /api/user/update_plan_nickname': (q, b) => { const u = needUser(b.id); if (!u || !b.planNickname) return fail('no such user or nickname'); u.planNickname = str(b.planNickname); u.nicknameCheck = 1; return ok(); },
  'POST /api/user/update_plan_mark': (q, b) => { const u = needUser(b.id); if (!u) return fail('no such user'); u.planMark = str(b.planMark) || ''; u.markCheck = 1; return ok(); },
  // Carrier one-click login: no carrier here, so only access codes seeded through /__stub/seed resolve.
  'POST /api/user/number/look': (q, b) => S.numbers.has(str(b.accessCode)) ? ok(S.numbers.get(str(b.accessCode))) : fail('carrier login unavailable'),
  'POST /api/user/number/look_v2': (q, b) => S.numbers.has(str(b.accessCode)) ? ok(S.numbers.get(str(b.accessCode))) : fail('carrier login unavailable'),
  // --- user codes (unique)
  'POST /api/user/code/add': (q, b) => setCode(b, true),
  'POST /api/user/code/update_code': (q, b) => setCode(b, false),
  'GET /api/user/code/by_user_id': (q) => { const c = S.codes.get(num(q.userId)); return ok(c ? { userId: num(q.userId), code: c.code, createTime: fmt(c.createTime), updateTime: fmt(c.updateTime) } : null); },
  // --- friends, blacklist, reports
  'GET /api/user/friend/query_friend_list': (q) => {
    const me = num(q.userId);
    const list = [...S.friends].map((p) => p.split(':').map(Number)).filter(([a]) => a === me).map(([, b]) => user(b)).filter(Boolean)
      .map((f) => ({ user: userVo(f), logout: f.logout, black: blocked(me, f.id) }));
    return ok(list);
  },
  'POST /api/user/friend/add_friend': (q, b) => {
    if (!needUser(b.userId) || !needUser(b.friendId) || num(b.userId) === num(b.friendId)) return fail('no such user');
    befriend(b.userId, b.friendId);
    S.requests.filter((r) => r.fromId === num(b.friendId) && r.toId === num(b.userId)).forEach((r) => { r.accept = true; });
    return ok();
  },
  'POST /api/user/friend/remove_friend': (q, b) => { unfriend(b.userId, b.friendId); return ok(); },
  'POST /api/user/friend/add_black': (q, b) => { if (!needUser(b.userId) || !needUser(b.friendId)) return fail('no such user'); S.blacks.add(pair(b.userId, b.friendId)); return ok(); },
  'POST /api/user/friend/remove_black': (q, b) => { S.blacks.delete(pair(b.userId, b.friendId)); return ok(); },
  'POST /api/user/check/friend/report': (q, b) => (!needUser(b.userId) || !needUser(b.friendId)) ? fail('no such user') : report('friend', b),
  // --- client status reports
  'POST /api/status/user/splash': (q, b) => { S.status.push({ kind: 'splash', ...b, time: fmt(new Date()) }); return ok(); },
  'POST /api/status/pay/register_pre': (q, b) => { S.status.push({ kind: 'register_pre', ...b, time: fmt(new Date()) }); return ok(); },
  'POST /api/status/user/gender': (q, b) => { S.status.push({ kind: 'gender', ...b, time: fmt(new Date()) }); return ok(); },
  // --- locations
  'POST /api/location/save_or_update': (q, b) => saveLocation(b, false),
  'POST /api/location/first/save_or_update': (q, b) => saveLocation(b, true),
  'GET /api/location/user': (q) => {
    const l = S.locations.get(num(q.userId));
    return ok(l ? { id: l.id, createTime: fmt(l.createTime), updateTime: fmt(l.updateTime), province: l.province, city: l.city, district: l.district, lng: l.lng, lat: l.lat } : null);
  },
  'GET /api/location/nearby': (q) => {
    const at = hasPos(q) ? { lng: num(q.lng), lat: num(q.lat) } : null;
    let list = [...S.locations.values()].filter((l) => { const u = user(l.userId); return u && !u.logout && u.profile !== 1 && genderOk({ userId: l.userId }, q.gender); });
    if (!at) list = list.filter((l) => inRegion(l, { ...q, lock: q.district ? 'true' : 'false' }));
    const rows = list.map((l) => ({ distance: at && hasPos(l) ? distance(at.lng, at.lat, l.lng, l.lat) : null, province: l.province, city: l.city,
      district: l.district, lat: l.lat, lng: l.lng, createTime: fmt(l.createTime), updateTime: fmt(l.updateTime), user: userVo(user(l.userId)) }));
    rows.sort((a, b) => (a.distance ?? Infinity) - (b.distance ?? Infinity));
    return ok(rows.slice(0, num(q.pageSize) || 50));
  },
  // --- media
  'POST /api/medium/interact/upload': (q, p, files) => files.length ? ok(uploads(files, p.path || 'dynamic')) : fail('no file'),
  'POST /api/medium/interact/upload_video': (q, p, files) => thumbUpload(files, p.path || 'dynamic'),
  'POST /api/medium/report/upload': (q, p, files) => files.length ? ok(uploads(files, p.path || 'report')) : fail('no file'),
  'POST /api/medium/upload_video': (q, p, files) => thumbUpload(files, p.path || 'chat'),
  'POST /api/medium/upload_image_thumb': (q, p, files) => thumbUpload(files, p.path || 'chat'),
  'POST /api/medium/register/first_portrait': (q, p, files) => portraitUpload(files, p, null),
  'POST /api/medium/register/update_portrait': (q, p, files) => portraitUpload(files, p, p.freeId),
  'POST /api/medium/first_portrait': (q, p, files) => files.length ? ok(saveFile(p.path || 'portrait', files[0])) : fail('no file'),
  'POST /api/medium/update_portrait': (q, p, files) => files.length ? ok(saveFile(p.path || 'portrait', files[0])) : fail('no file'),
  'POST /api/medium/delete': (q, b) => { removeFile(b.url); return ok(); },
  'POST /api/medium/batch_del': (q, b) => { (Array.isArray(b.urls) ? b.urls : []).forEach(removeFile); return ok(); },
  // --- payment: orders only; nothing ever marks one paid
  'GET /api/pay/recharge_type/list_all': () => ok(RECHARGE_TYPES),
  'POST /api/pay/wx/app_payment': (q, b) => vipOrder(b, 'wx'),
  'POST /api/pay/ali/app_payment': (q, b) => vipOrder(b, 'ali'),
  'POST /api/pay/wx/app_register_payment': (q, b) => registerOrder(b, 'wx'),
  'POST /api/pay/ali/app_register_payment': (q, b) => registerOrder(b, 'ali'),
  'GET /api/pay/register/status': (q) => ok(S.freePhones.has(str(q.phoneNum)) || S.orders.some((o) => o.kind === 'register' && o.phoneNum === str(q.phoneNum) && o.paid)),
  'GET /api/pay/anchor/all': () => ok(PAY_ANCHOR),
  'GET /api/pay/team/verify': (q) => ok(S.teamCodes.get(num(q.code)) || 3), // 1 free, 2 discounted, 3 no such code
  'GET /api/pay/vip/query_by_user_id': (q) => { const v = S.vips.get(num(q.userId)); return ok(v ? { userId: num(q.userId), vipTime: fmt(v.vipTime), rechargeType: v.rechargeType } : null); },
  // --- geocoding
  'POST /api/talk/map/place': (q, b) => {
    const at = { lng: num(b.longitude), lat: num(b.latitude) };
    if (at.lng == null || at.lat == null) return fail('longitude and latitude required');
    const sorted = byDistance(PLACES, at), near = sorted[0];
    const base = { lng: at.lng, lat: at.lat };
    if (!near || distance(at.lng, at.lat, near.lng, near.lat) > 100000) return ok({ ...base, addressList: [] }); // nothing known nearby
    const list = num(b.poi) === 0 ? [] : sorted.filter((p) => p.city === near.city).slice(0, 10).map(addressVo);
    return ok({ ...base, name: near.name, address: near.address, province: near.province, city: near.city, district: near.district, addressList: list });
  },
  'POST /api/talk/map/location': (q, b) => {
    const at = { lng: num(b.longitude), lat: num(b.latitude) };
    if (at.lng == null || at.lat == null) return fail('longitude and latitude required');
    return ok(byDistance(PLACES, at).slice(0, 10).map(addressVo));
  },
  'POST /api/talk/map/search_round': (q, b) => ok(byDistance(PLACES.filter((p) => matches(p, b.query)), parseLatLng(b.location)).slice(0, 20).map(addressVo)),
  'POST /api/talk/map/suggestion': (q, b) => {
    const region = str(b.region);
    const list = PLACES.filter((p) => matches(p, b.query) && (!b.cityLimit || !region || [p.city, p.province, p.district].includes(region)));
    return ok(byDistance(list, parseLatLng(b.location)).slice(0, 20).map(addressVo));
  },
  'GET /api/talk/city_finder/district': (q) => ok({ data: page(GEO.regions, q.pageNum, q.pageSize).map((r) => ({ ...r, checked: false })), total: GEO.regions.length }),
  'GET /api/talk/city_finder/province': () => ok(GEO.regions.filter((r) => r.level === 1).map((r) => ({ ...r, checked: false }))),
  'GET /api/talk/city_finder/query_by_code': (q) => ok(GEO.regions.filter((r) => r.parentCode === str(q.code)).map((r) => ({ ...r, checked: false }))),
  // --- mini-feeds and the recommendation square
  'POST /api/talk/mini_feed/insert': (q, b) => {
    if (!needUser(b.userId)) return fail('no such user');
    if (countToday(S.feeds, b.userId) >= MINI_FEED_QUOTA) return fail('mini feed quota reached', MINI_FEED_OVER);
    return ok(makeFeed(b).id);
  },
  'POST /api/talk/mini_feed/remove': (q, b) => { removeFeed(num(b.miniId)); return ok(); },
  'GET /api/talk/mini_feed/my_list': (q) => ok(page(feedsOf(q.userId), q.pageNum, q.pageSize).map(feedVo)),
  'GET /api/talk/mini_feed/query_by_user_id': (q) => ok(page(feedsOf(q.userId), q.pageNum, q.pageSize).map(feedVo)),
  'GET /api/talk/recommend/query_by_user_id': (q) => ok(S.recommend.get(num(q.userId)) || 0),
  'POST /api/talk/recommend/remove': (q, b) => {
    if (S.recommend.get(num(b.userId)) === num(b.miniId)) S.recommend.delete(num(b.userId));
    removeFeed(num(b.miniId));
    return ok();
  },
  'GET /api/talk/recommend/query_list': (q) => {
    const older = olderThan(q.currentTime);
    const list = [...S.recommend.values()].map((id) => S.feeds.get(id)).filter((f) => f && older(f.updateTime) && inRegion(f, q)
      && genderOk(f, q.gender) && visible(f.userId, q.userId) && f.userId !== num(q.userId));
    list.sort((a, b) => b.updateTime - a.updateTime || b.id - a.id);
    return ok(list.slice(0, num(q.pageSize) || 20).map((f) => feedInfoVo(f, q.userId)));
  },
  // --- talks (district messages)
  'POST /api/talk/insert_talk_message': (q, b) => {
    if (!needUser(b.userId)) return fail('no such user');
    if (!b.message && !(b.mediumList || []).length) return fail('empty talk');
    if (countToday(S.talks, b.userId) >= TALK_QUOTA) return fail('talk quota reached', TALK_OVER);
    return ok(makeTalk(b).id);
  },
  'POST /api/talk/remove': (q, b) => {
    const id = num(b.talkId);
    if (!S.talks.delete(id)) return fail('no such talk');
    for (const [cid, c] of S.comments) if (c.talkId === id) { S.comments.delete(cid); for (const [rid, r] of S.replies) if (r.commentId === cid) S.replies.delete(rid); }
    return ok();
  },
  'GET /api/talk/query_list': (q) => {
    const older = olderThan(q.currentTime);
    const list = [...S.talks.values()].filter((t) => older(t.createTime) && inRegion(t, q) && genderOk(t, q.gender) && visible(t.userId, q.userId));
    list.sort((a, b) => b.createTime - a.createTime || b.id - a.id);
    return ok(list.slice(0, num(q.pageSize) || 20).map((t) => talkVo(t, q.userId)));
  },
  'GET /api/talk/my_list': (q) => ok(page([...S.talks.values()].filter((t) => t.userId === num(q.userId)).sort((a, b) => b.id - a.id), q.pageNum, q.pageSize).map((t) => talkVo(t, q.userId))),
  'POST /api/talk/praise_plus': (q, b) => { const t = S.talks.get(num(b.talkId)); return t ? praise(t.praise, b.userId, true) : fail('no such talk'); },
  'POST /api/talk/praise_minus': (q, b) => { const t = S.talks.get(num(b.talkId)); return t ? praise(t.praise, b.userId, false) : fail('no such talk'); },
  'POST /api/talk/check/talk/report': (q, b) => { const t = S.talks.get(num(b.talkId)); return t ? report('talk', b, t) : fail('no such talk'); },
  'POST /api/talk/check/mini_feed/report': (q, b) => { const f = S.feeds.get(num(b.miniId)); return f ? report('mini_feed', b, f) : fail('no such mini feed'); },
  // --- comments and replies
  'GET /api/comment/query_list': (q) => {
    const last = num(q.lastId) || 0;
    const list = [...S.comments.values()].filter((c) => c.talkId === num(q.talkId) && (!last || c.id < last) && visible(c.userId, q.userId)).sort((a, b) => b.id - a.id);
    return ok(list.slice(0, num(q.pageSize) || 20).map((c) => commentVo(c, q.userId)));
  },
  'POST /api/comment/insert': (q, b) => {
    const t = S.talks.get(num(b.talkId)), u = needUser(b.commentUserId);
    if (!t || !u || !b.message) return fail('no such talk or user, or empty message');
    const c = { id: next('comment'), talkId: t.id, userId: u.id, message: str(b.message), province: str(b.province), city: str(b.city), district: str(b.district),
      lng: num(b.lng), lat: num(b.lat), verify: 0, praise: new Set(), replyAmount: 0, createTime: new Date() };
    S.comments.set(c.id, c); t.commentAmount++;
    return ok(commentVo(c, u.id));
  },
  'POST /api/comment/remove': (q, b) => {
    const c = S.comments.get(num(b.commentId)); if (!c) return ok(false);
    S.comments.delete(c.id);
    for (const [rid, r] of S.replies) if (r.commentId === c.id) S.replies.delete(rid);
    const t = S.talks.get(c.talkId); if (t) t.commentAmount = Math.max(0, t.commentAmount - 1);
    return ok(true);
  },
  'POST /api/comment/praise_plus': (q, b) => { const c = S.comments.get(num(b.commentId)); return c ? praise(c.praise, b.userId, true) : fail('no such comment'); },
  'POST /api/comment/praise_minus': (q, b) => { const c = S.comments.get(num(b.commentId)); return c ? praise(c.praise, b.userId, false) : fail('no such comment'); },
  'POST /api/comment/check/report': (q, b) => { const c = S.comments.get(num(b.commentId)); return c ? report('comment', b, c) : fail('no such comment'); },
  'GET /api/comment/reply/query_list': (q) => {
    const last = num(q.lastId) || 0;
    const list = [...S.replies.values()].filter((r) => r.commentId === num(q.commentId) && r.id > last && visible(r.userId, q.userId)).sort((a, b) => a.id - b.id);
    return ok(list.slice(0, num(q.pageSize) || 20).map((r) => replyVo(r, q.userId)));
  },
  'POST /api/comment/reply/insert': (q, b) => {
    const c = S.comments.get(num(b.commentId)), u = needUser(b.replyUserId);
    if (!c || !u || !b.message) return fail('no such comment or user, or empty message');
    const r = { id: next('reply'), talkId: c.talkId, commentId: c.id, userId: u.id, commentUserId: num(b.commentUserId) || c.userId, message: str(b.message),
      province: str(b.province), city: str(b.city), district: str(b.district), lng: num(b.lng), lat: num(b.lat), verify: 0, praise: new Set(), createTime: new Date() };
    S.replies.set(r.id, r); c.replyAmount++;
    return ok(replyVo(r, u.id));
  },
  'POST /api/comment/reply/remove': (q, b) => {
    const r = S.replies.get(num(b.replyId)); if (!r) return ok(false);
    S.replies.delete(r.id);
    const c = S.comments.get(r.commentId); if (c) c.replyAmount = Math.max(0, c.replyAmount - 1);
    return ok(true);
  },
  'POST /api/comment/reply/praise_plus': (q, b) => { const r = S.replies.get(num(b.replyId)); return r ? praise(r.praise, b.userId, true) : fail('no such reply'); },
  'POST /api/comment/reply/praise_minus': (q, b) => { const r = S.replies.get(num(b.replyId)); return r ? praise(r.praise, b.userId, false) : fail('no such reply'); },
  'POST /api/comment/reply/check/report': (q, b) => { const r = S.replies.get(num(b.replyId)); return r ? report('reply', b, r) : fail('no such reply'); },
  // --- join and location times (the client applies the quotas of the anchor config)
  'POST /api/times/join/save_or_update': (q, b) => setTimes(S.joinTimes, b),
  'GET /api/times/join/query_by_user_id': (q) => ok(S.joinTimes.get(num(q.userId)) || null),
  'POST /api/times/location/save_or_update': (q, b) => setTimes(S.locationTimes, b),
  'GET /api/times/location/query_by_user_id': (q) => ok(S.locationTimes.get(num(q.userId)) || null),
  // The licence lookup of TimesViewModel.loadRecord: always refused, whatever is sent.
  'GET /api/times/join/single': () => fail('licence refused'),
  'POST /api/times/join/single': () => fail('licence refused'),
  // --- staff
  'GET /api/staff/anchor/all': (q, b, f, req) => ok({ ...ANCHOR, url: `http://${req.headers.host || '127.0.0.1'}/files/${APK}` }),
  'GET /api/staff/employee/looker_id': () => ok(LOOKER_ID),
};
function setCode(b, add) {
  const u = needUser(b.userId), code = str(b.code);
  if (!u || !code || !code.trim()) return fail('no such user or empty code');
  const taken = [...S.codes.entries()].find(([id, c]) => c.code.toLowerCase() === code.toLowerCase() && id !== u.id);
  if (taken) return fail('code already taken');
  const old = S.codes.get(u.id);
  if (add && old) return fail('user already has a code');
  if (!add && !old) return fail('user has no code yet');
  const now = new Date();
  S.codes.set(u.id, { code, createTime: old ? old.createTime : now, updateTime: now });
  return ok();
}
function makeFeed(b) {
  const u = user(b.userId), now = new Date();
  const f = { id: next('feed'), userId: u.id, gender: num(b.gender) || u.gender, message: str(b.message), address: str(b.address),
    province: str(b.province), city: str(b.city), district: str(b.district), lng: num(b.lng), lat: num(b.lat), media: mediaOf(b.mediumList),
    verify: 0, createTime: now, updateTime: parseDate(b.updateTime) || now, device: { codeVersion: b.codeVersion, versionName: b.versionName, brand: b.brand, model: b.model } };
  S.feeds.set(f.id, f);
  S.recommend.set(u.id, f.id); // a user's newest mini-feed is the one shown on the square
  return f;
}
function makeTalk(b) {
  const u = user(b.userId);
  const t = { id: next('talk'), userId: u.id, gender: num(b.gender) || u.gender, province: str(b.province), city: str(b.city), district: str(b.district),
    message: str(b.message), media: mediaOf(b.mediumList), lng: num(b.lng), lat: num(b.lat), verify: num(b.verify) ?? 0, praise: new Set(), commentAmount: 0,
    createTime: parseDate(b.createTime) || new Date() };
  S.talks.set(t.id, t);
  return t;
}
const feedsOf = (uid) => [...S.feeds.values()].filter((f) => f.userId === num(uid)).sort((a, b) => b.id - a.id);
function removeFeed(id) {
  const f = S.feeds.get(id); if (!f) return;
  S.feeds.delete(id);
  if (S.recommend.get(f.userId) === id) S.recommend.delete(f.userId);
}
const PAGES = {
  'GET /api/staff/agreement/eula': html('用户协议', '<p>欢迎使用本应用。注册即表示你同意遵守本协议：不得发布违法、侵权或骚扰他人的内容；账号仅限本人使用；违反协议的账号可能被封禁。</p>'),
  'GET /api/staff/agreement/policy': html('隐私政策', '<p>我们仅为提供服务收集必要的信息：手机号用于登录，位置用于展示附近的人与同城内容，上传的图片与视频用于你发布的内容。你可以随时注销账号。</p>'),
};

// ---------------------------------------------------------------- test hooks (/__stub/ only)
function seed(b) {
  const out = { users: [], talks: [], miniFeeds: [] };
  for (const p of b.users || []) {
    const u = addUser(p); out.users.push(u.id);
    if (p.code) S.codes.set(u.id, { code: String(p.code), createTime: new Date(), updateTime: new Date() });
    if (p.location) saveLocation({ ...p.location, userId: u.id }, true);
  }
  for (const [a, c] of b.friends || []) befriend(a, c);
  for (const [a, c] of b.blacks || []) S.blacks.add(pair(a, c));
  for (const l of b.locations || []) saveLocation(l, true);
  for (const t of b.talks || []) if (user(t.userId)) out.talks.push(makeTalk(t).id);
  for (const f of b.miniFeeds || []) if (user(f.userId)) out.miniFeeds.push(makeFeed(f).id);
  for (const [code, status] of Object.entries(b.teamCodes || {})) S.teamCodes.set(Number(code), Number(status));
  for (const [code, phone] of Object.entries(b.numbers || {})) S.numbers.set(code, String(phone));
  for (const v of b.vips || []) S.vips.set(num(v.userId), { vipTime: parseDate(v.vipTime), rechargeType: num(v.rechargeType) });
  if (b.anchor) Object.assign(ANCHOR, b.anchor);
  return out;
}
function review(b) { // approve or reject a pending avatar, nickname or mark
  const u = user(b.userId), f = b.field;
  if (!u || !['avatar', 'nickname', 'mark'].includes(f)) return null;
  const plan = 'plan' + f[0].toUpperCase() + f.slice(1);
  if (b.approve === false) u[f + 'Check'] = 2;
  else { if (u[plan] != null) u[f] = u[plan]; u[plan] = null; u[f + 'Check'] = 3; }
  return userVo(u);
}
function dump() {
  const conv = (v) => v instanceof Map ? Object.fromEntries([...v].map(([k, x]) => [k, conv(x)])) : v instanceof Set ? [...v]
    : v instanceof Date ? fmt(v) : Array.isArray(v) ? v.map(conv) : v && typeof v === 'object' ? Object.fromEntries(Object.entries(v).map(([k, x]) => [k, conv(x)])) : v;
  return { ...conv(S), online: [...online.keys()] };
}
const HOOKS = {
  'GET /__stub/sms': (q) => { const s = S.sms.get(str(q.phone)); return s ? { phone: q.phone, code: s.code } : null; },
  'POST /__stub/seed': (q, b) => seed(b),
  'POST /__stub/review': (q, b) => review(b),
  'POST /__stub/reset': () => { reset(); return true; },
  'GET /__stub/state': () => dump(),
};

// ---------------------------------------------------------------- HTTP plumbing
// Nulls are left out: an absent key keeps the default of the app's Gson bean.
const toJson = (o) => JSON.stringify(o, (k, v) => (v === null ? undefined : v));
function send(res, status, obj) {
  const body = toJson(obj);
  res.writeHead(status, { 'Content-Type': 'application/json; charset=utf-8', 'Content-Length': Buffer.byteLength(body) });
  res.end(body);
}
function readBody(req, limit = 1 << 20) {
  return new Promise((resolve, reject) => {
    const chunks = []; let n = 0;
    req.on('data', (c) => { n += c.length; if (n > limit) { reject(new Error('body too large')); req.destroy(); } else chunks.push(c); });
    req.on('end', () => resolve(Buffer.concat(chunks)));
    req.on('error', reject);
  });
}
function readMultipart(req) { // -> { fields: {name: value}, files: [{field, filename, mimeType, data}] }
  return new Promise((resolve, reject) => {
    const out = { fields: {}, files: [] };
    let bb;
    try { bb = Busboy({ headers: req.headers, limits: { fileSize: 50 << 20 } }); } catch (e) { return reject(e); }
    bb.on('field', (name, val) => { out.fields[name] = val; });
    bb.on('file', (field, stream, info) => {
      const chunks = [];
      stream.on('data', (c) => chunks.push(c));
      stream.on('end', () => { // a "param" part sent with a file name is still the param
        if (field === 'param') out.fields.param = Buffer.concat(chunks).toString('utf8');
        else out.files.push({ field, filename: info.filename, mimeType: info.mimeType, data: Buffer.concat(chunks) });
      });
    });
    bb.on('close', () => resolve(out));
    bb.on('error', reject);
    req.pipe(bb);
  });
}
const parseJson = (s) => { try { return s ? JSON.parse(s) : {}; } catch { return null; } };

async function handle(req, res) {
  const url = new URL(req.url, 'http://stub');
  const q = Object.fromEntries(url.searchParams);
  const key = `${req.method === 'HEAD' ? 'GET' : req.method} ${url.pathname.replace(/\/+$/, '') || '/'}`;
  if (req.method === 'GET' || req.method === 'HEAD') {
    if (url.pathname.startsWith('/files/')) return serveFile(req, res, url.pathname.slice(7));
    if (PAGES[key]) { res.writeHead(200, { 'Content-Type': 'text/html; charset=utf-8' }); return res.end(PAGES[key]); }
  }
  const route = R[key], hook = HOOKS[key];
  if (!route && !hook) return send(res, 404, { code: 404, msg: `no route ${key}` });
  let body = {}, files = [];
  if (req.method === 'POST') {
    if (/multipart\/form-data/i.test(req.headers['content-type'] || '')) {
      const mp = await readMultipart(req);
      files = mp.files;
      body = parseJson(mp.fields.param) || {};
    } else {
      body = parseJson((await readBody(req)).toString('utf8'));
      if (body === null || typeof body !== 'object') return send(res, 400, { code: FAIL, msg: 'invalid JSON body' });
    }
  }
  if (hook) return send(res, 200, { code: SUCCESS, msg: 'ok', data: hook(q, body) });
  const [code, data, msg] = route(q, body, files, req);
  send(res, 200, { code, msg: msg || (code === SUCCESS ? 'success' : 'fail'), data });
}

// ---------------------------------------------------------------- socket.io: relay with acks, unread hand-over
const online = new Map(); // userId -> the newest socket of that user
const server = http.createServer((req, res) => {
  handle(req, res).catch((e) => { log('error', req.method, req.url, e.stack || e); if (!res.headersSent) send(res, 500, { code: FAIL, msg: String(e.message || e) }); else res.end(); });
});
const io = new Server(server, { allowEIO3: true, cors: { origin: true, credentials: true }, maxHttpBufferSize: 10 << 20 });
const payload = (x) => (typeof x === 'string' ? parseJson(x) : x) || {};
const ackOf = (args) => (typeof args[args.length - 1] === 'function' ? args.pop() : null);
function chatVo(from, p, type) {
  return { createTime: fmt(new Date()), status: 0, black: false, check: false, logout: false, user: userVo(from), message: str(p.message),
    type: type || num(p.type) || 3, duration: num(p.duration), height: num(p.height), width: num(p.width), url: str(p.url),
    thumbnailUrl: str(p.thumbnailUrl), size: num(p.size) };
}
const UNREAD = { // live event -> [unread event, key of the payload inside the unread record]
  [EV.CHAT]: [EV.UN_CHAT, 'chat'], [EV.AGREE_FRIEND]: [EV.UN_AGREE, 'chat'], [EV.LOOKER_TO_USER]: [EV.UN_LOOKER, 'chat'],
  [EV.ADD_FRIEND]: [EV.UN_ADD, 'newestFriend'], [EV.ANCHOR]: [EV.UN_ANCHOR, 'anchor'], [EV.USER_TO_LOOKER]: ['unread_user_to_looker', 'chat'],
};
function storeUnread(to, ev, data) {
  const [unEv, key] = UNREAD[ev];
  const rec = { id: next('unread'), event: unEv, body: { id: 0, [key]: data } };
  rec.body.id = rec.id;
  if (!S.unread.has(to)) S.unread.set(to, []);
  S.unread.get(to).push(rec);
  if (to === LOOKER_ID) S.staffInbox.push(rec.body);
}
// Live delivery (JSON text, with an ack) to a connected receiver; kept as unread when the receiver
// is offline or does not ack in time.
function deliver(to, ev, data) {
  const s = online.get(num(to));
  if (!s) return storeUnread(num(to), ev, data);
  s.timeout(ACK_MS).emit(ev, toJson(data), (err) => { if (err) storeUnread(num(to), ev, data); });
}
const ackJson = (ack, o) => ack && ack(toJson(o));

io.on('connection', (sock) => {
  const me = num(sock.handshake.query.token);
  if (me == null) { sock.disconnect(true); return; }
  online.set(me, sock);
  log(`socket connect ${me}`);
  sock.on('disconnect', () => { if (online.get(me) === sock) online.delete(me); });

  sock.on(EV.CHAT, (...a) => {
    const ack = ackOf(a), p = payload(a[0]), from = user(me) || user(p.fromId), to = user(p.toId);
    if (!from) return ackJson(ack, { flag: false, type: 1, message: 'unknown sender' });
    if (!to || to.logout) return ackJson(ack, { flag: false, type: 2, message: 'receiver logged out' });
    if (blocked(to.id, from.id)) return ackJson(ack, { flag: false, type: 4, message: 'blacklisted' });
    deliver(to.id, EV.CHAT, chatVo(from, p));
    ackJson(ack, { flag: true, type: 1, message: 'sent' });
  });
  sock.on(EV.USER_TO_LOOKER, (...a) => {
    const ack = ackOf(a), p = payload(a[0]), from = user(me) || user(p.fromId);
    if (!from) return ackJson(ack, { flag: false, type: 1, message: 'unknown sender' });
    const staffOnline = online.has(LOOKER_ID);
    deliver(LOOKER_ID, EV.USER_TO_LOOKER, chatVo(from, p));
    ackJson(ack, { flag: true, type: 1, message: 'sent' });
    if (!staffOnline && ANCHOR.autoReply) deliver(from.id, EV.LOOKER_TO_USER, chatVo(user(LOOKER_ID), { message: AUTO_REPLY }, 3));
  });
  // Staff only: answer a user, or push an anchor check.
  sock.on(EV.LOOKER_TO_USER, (...a) => {
    const ack = ackOf(a), p = payload(a[0]);
    if (me !== LOOKER_ID || !user(p.toId)) return ackJson(ack, { flag: false, type: 1, message: 'staff only / no such user' });
    deliver(p.toId, EV.LOOKER_TO_USER, chatVo(user(LOOKER_ID), p));
    ackJson(ack, { flag: true, type: 1, message: 'sent' });
  });
  sock.on(EV.ANCHOR, (...a) => {
    const ack = ackOf(a), p = payload(a[0]);
    if (me !== LOOKER_ID || !user(p.toId)) return ackJson(ack, { flag: false, type: 1, message: 'staff only / no such user' });
    deliver(p.toId, EV.ANCHOR, { toId: num(p.toId) });
    ackJson(ack, { flag: true, type: 1, message: 'sent' });
  });
  sock.on(EV.ADD_FRIEND, (...a) => {
    const ack = ackOf(a), p = payload(a[0]), from = user(me) || user(p.fromId), to = user(p.toId);
    if (!from || !to || to.logout || from.id === to.id) return ackJson(ack, { flag: false, type: 5, message: 'no such user' });
    if (isFriend(from.id, to.id)) return ackJson(ack, { flag: false, type: 3, message: 'already friends' });
    if (blocked(to.id, from.id)) return ackJson(ack, { flag: false, type: 4, message: 'blacklisted' });
    const createTime = fmt(new Date());
    S.requests.push({ fromId: from.id, toId: to.id, message: str(p.message), createTime, accept: false });
    deliver(to.id, EV.ADD_FRIEND, { accept: false, user: userVo(from), message: str(p.message), createTime });
    ackJson(ack, { flag: true, type: 1, message: 'sent' });
  });
  // Sent by the accepting side after /api/user/friend/add_friend; the requester is told.
  sock.on(EV.AGREE_FRIEND, (...a) => {
    const ack = ackOf(a), p = payload(a[0]), from = user(me) || user(p.fromId), to = user(p.toId);
    if (!from || !to) return ackJson(ack, { flag: false, type: 5, message: 'no such user' });
    befriend(from.id, to.id);
    deliver(to.id, EV.AGREE_FRIEND, chatVo(from, { message: p.message }, 3));
    ackJson(ack, { flag: true, type: 1, message: 'sent' });
  });
  // Unread hand-over. With an id: that record was received and is dropped. Without: with an ack
  // callback the list is acked (and dropped); without one each record is emitted on the same event
  // and kept until its id comes back.
  for (const unEv of [EV.UN_CHAT, EV.UN_ADD, EV.UN_AGREE, EV.UN_LOOKER, EV.UN_ANCHOR, 'unread_user_to_looker']) {
    sock.on(unEv, (...a) => {
      const ack = ackOf(a), mine = S.unread.get(me) || [], id = num(a[0]);
      if (id != null) {
        S.unread.set(me, mine.filter((r) => !(r.event === unEv && r.id === id)));
        return ack && ack(true);
      }
      const list = mine.filter((r) => r.event === unEv);
      if (ack) { S.unread.set(me, mine.filter((r) => r.event !== unEv)); return ack(toJson(list.map((r) => r.body))); }
      list.forEach((r) => sock.emit(unEv, toJson(r.body)));
    });
  }
});

// ---------------------------------------------------------------- start and stop
reset();
fs.mkdirSync(FILES, { recursive: true });
// Placeholder upgrade package (an empty zip archive) behind the anchor config's url.
fs.writeFileSync(path.join(FILES, APK), Buffer.concat([Buffer.from([0x50, 0x4b, 0x05, 0x06]), Buffer.alloc(18)]));
server.listen(Number(env.PORT || 0), '127.0.0.1', () => { process.stdout.write(`listening ${server.address().port}\n`); });
const stop = () => { io.close(); server.close(); process.exit(0); };
process.on('SIGTERM', stop);
process.on('SIGINT', stop);
if (env.STUB_KEEP_STDIN !== '1') { process.stdin.on('end', stop); process.stdin.on('close', stop); process.stdin.resume(); }

