// Stand-in for the course API, serving stubs/courses.json from memory.
const courses = require('./courses.json');
const tasks = courses.flatMap(course => course.taskList);
const task = id => tasks.find(t => t.id === id) || null;

const server = require('http').createServer((req, res) => {
  let body = '';
  req.on('data', chunk => body += chunk);
  req.on('end', () => {
    const params = JSON.parse(body || '{}');
    const course = /\/detail\/(\d+)$/.exec(req.url);
    let answer = course ? courses.find(c => c.id === Number(course[1])) || null : null;
    if (req.url.endsWith('/task/detail/query')) {
      answer = task(params.courseCatalogTaskId);
    } else if (req.url.endsWith('/record/add') && (answer = task(params.taskId))) {
      answer.studyDuration += params.duration;
      answer.playedPosition = params.playedPosition;
    }
    res.end(JSON.stringify(answer));
  });
});
server.listen(process.argv[2], '127.0.0.1', () => console.log('listening on ' + server.address().port));
